/*
 * Lists the logged-in user's patrol entries with two counters from the reply (getCount and
 * getComplete) above the list. Each entry can either start a group chat or open the report form.
 * getData reloads the list on create, on every resume and on swipe-to-refresh, so a report filed
 * in TiJiaoXLActivity shows after returning. The chat action needs cheId and imArr from
 * getUserData. It asks isQun whether a group exists, has createQun make one when the answer is
 * empty, and then opens the RongIM group conversation. Both requests use the user id from read().
 */
package com.valrador.his.View.XunLuo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrador.his.Adapter.XunLuoListAdapter;
import com.valrador.his.Entity.GetUserInfoEntity;
import com.valrador.his.Entity.PatrolEntity;
import com.valrador.his.Mode.GetUserInfo;
import com.valrador.his.Mode.IM.UserGroupCreate;
import com.valrador.his.Mode.IM.UserGroupIf;
import com.valrador.his.Mode.Patrol;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class XunLuoListActivity extends BaseActivity {
    private ImageView back_XunLuoListActivity;
    private TextView jrxl_XunLuoListActivity, wcd_XunLuoListActivity;
    private RecyclerView rv_XunLuoListActivity;
    private SwipeRefreshLayout swipe_XunLuoListActivity;
    /**
     * The same list object is given to the adapter, so getData refills it in place and notifies
     * the adapter instead of replacing it.
     */
    private ArrayList<PatrolEntity.DataBean.UsersAndcountBean> arr = new ArrayList<>();
    private XunLuoListAdapter adapter;
    /**
     * Group id as text from getUserData. It stays null until a 200 reply arrives, and until then a
     * chat tap sends no group request.
     */
    private String cheId;
    /**
     * IM ids of the group members, sent as the member list when a group is created.
     */
    private ArrayList<String> imArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xun_luo_list);
        initView();
        getUserData();
        getData();
        LoadDialog.show(this);
        adapter = new XunLuoListAdapter(this, arr);
        rv_XunLuoListActivity.setLayoutManager(new LinearLayoutManager(this));
        rv_XunLuoListActivity.setAdapter(adapter);
        adapter.setItemClick(new XunLuoListAdapter.ItemClick() {
            @Override
            public void zxlxitemClick(int i) {
                getUserData();
                // The tapped guard's IM id is added (once) before the group check, so a newly
                // created group includes them.
                if (!imArr.contains(arr.get(i).getIm_id())) {
                    imArr.add(arr.get(i).getIm_id());
                }
                // Without a cheId no request is made and no dialog is shown.
                if (cheId != null) {
                    isQun(cheId, imArr, arr.get(i).getIm_id());
                    LoadDialog.show(XunLuoListActivity.this);
                }
            }

            @Override
            public void tjitemClick(int i) {
                // Only an entry with count 0 or 1 opens the form, with the entry's id as the uid
                // extra. With count 2 or more the tap does nothing and shows no message.
                if (arr.get(i).getCount() < 2) {//提交巡逻未超过两次
                    startActivity(new Intent(XunLuoListActivity.this, TiJiaoXLActivity.class).putExtra("uid", arr.get(i).getId()));
                }
            }
        });
    }

    /**
     * Reloading here makes the counts and list reflect a report filed in TiJiaoXLActivity once
     * that screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        LoadDialog.show(this);
    }

    private void initView() {
        back_XunLuoListActivity = findViewById(R.id.back_XunLuoListActivity);
        jrxl_XunLuoListActivity = findViewById(R.id.jrxl_XunLuoListActivity);
        wcd_XunLuoListActivity = findViewById(R.id.wcd_XunLuoListActivity);
        rv_XunLuoListActivity = findViewById(R.id.rv_XunLuoListActivity);
        back_XunLuoListActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipe_XunLuoListActivity = findViewById(R.id.swipe_XunLuoListActivity);
        // getData's callback turns the refresh spinner off whatever the reply code.
        swipe_XunLuoListActivity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                LoadDialog.show(XunLuoListActivity.this);
            }
        });
    }

    /**
     * 是否存在群组
     */
    private void isQun(String id, ArrayList<String> members, String im_id) {
        Log.e("ss00", id + "   " + im_id);
        new UserGroupIf(new UserGroupIf.UserGroupIfI() {
            @Override
            public void userGroupIf_I(int code, String data) {
                XunLuoListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(XunLuoListActivity.this);
                        // Any code other than 200 only closes the dialog. With 200, empty data
                        // means no group exists yet, so one is created and createQun runs this
                        // check again. Otherwise data is used as the group target id for the
                        // RongIM conversation.
                        if (code == 200) {
                            if (data == null || TextUtils.isEmpty(data)) {
                                createQun(id, members, im_id);
                                LoadDialog.show(XunLuoListActivity.this);
                            } else {
                                Log.e("log0", "sss");
                                RongIM.getInstance().startConversation(XunLuoListActivity.this, Conversation.ConversationType.GROUP, data, "", null);
                            }
                        }
                    }
                });
            }
        }).userGroupIf(id, im_id);
    }

    /**
     * 创建群组
     */
    private void createQun(String id, ArrayList<String> members, String im_id) {
        // The group is named "car" plus id, so id "12" gives "car12". Only code 200 continues,
        // back into isQun; any other code closes the dialog.
        new UserGroupCreate(new UserGroupCreate.UserGroupCreateI() {
            @Override
            public void userGroupCreate_I(int code, String data) {
                // On success isQun is called straight from this callback, and isQun's own reply
                // moves to the UI thread.
                if (code == 200) {
                    isQun(id, members, im_id);
                } else {
                    XunLuoListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadDialog.dismiss(XunLuoListActivity.this);
                        }
                    });
                }
            }
        }).userGroupCreate(id, "car" + id, members, im_id);
    }

    /**
     * 获取用户分组
     */
    private void getUserData() {
        new GetUserInfo(new GetUserInfo.GetUserInfoI() {
            @Override
            public void getUserInfo_I(int code, GetUserInfoEntity.DataBean data) {
                XunLuoListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On 200, cheId becomes the group id as text, so group 12 gives "12".
                        // imArr is replaced only when the reply lists members. An empty or missing
                        // list keeps the earlier ids, including any added by taps.
                        if (code == 200) {
                            cheId = data.getGroup_id() + "";
                            if (data.getGroup_ims() != null && data.getGroup_ims().size() > 0) {
                                imArr.clear();
                                imArr.addAll(data.getGroup_ims());
                            }
                        }
                    }
                });
            }
        }).getUserInfo(read());
    }

    /**
     * 获取巡逻安保数据列表
     */
    private void getData() {
        new Patrol(new Patrol.PatrolI() {
            @Override
            public void patrol_I(int code, PatrolEntity.DataBean data) {
                XunLuoListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On 200 the counters are set and the list is replaced. For an empty or
                        // missing list, arr stays cleared and the adapter still refreshes, showing
                        // no rows.
                        if (code == 200) {
                            jrxl_XunLuoListActivity.setText(getText(R.string.jrxl_xl) + data.getCount() + "");
                            wcd_XunLuoListActivity.setText(getText(R.string.wcd_xl) + "" + data.getComplete());
                            arr.clear();
                            if (data.getUsersAndcount() != null && data.getUsersAndcount().size() > 0) {
                                arr.addAll(data.getUsersAndcount());
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // These run for every reply code, so the spinner and dialog close after
                        // any answer.
                        swipe_XunLuoListActivity.setRefreshing(false);
                        LoadDialog.dismiss(XunLuoListActivity.this);
                    }
                });
            }
        }).patrol(read());
    }

    /**
     * Returns the logged-in user id saved under "userId" in the private "anBaoUserInfo"
     * preferences, or -1 if none was saved.
     */
    private int read() {
        SharedPreferences preferences = getSharedPreferences("anBaoUserInfo", MODE_PRIVATE);
        return preferences.getInt("userId", -1);
    }
}

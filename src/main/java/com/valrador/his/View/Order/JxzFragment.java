/*
 * Shows the user's orders for status filter 2. Each row can be marked with status 3, opened in
 * OrderXqActivity, or used to open a group chat. arr backs OrderListAdapter2 and is reloaded by
 * getData on resume, on swipe and after a successful status change. getUserData stores the group
 * id and member im ids that the chat path passes to isQun. isQun hands over to createQun when no
 * group exists, and a successful create calls isQun again so it can open the RongIM conversation.
 * Callbacks return early once the fragment has no activity and update views only on the UI thread.
 */
package com.valrador.his.View.Order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrador.his.Adapter.OrderListAdapter2;
import com.valrador.his.Entity.GetUserInfoEntity;
import com.valrador.his.Entity.OrderEntity2;
import com.valrador.his.Entity.OrdersEntity;
import com.valrador.his.Mode.ChangeOrder;
import com.valrador.his.Mode.GetUserInfo;
import com.valrador.his.Mode.IM.UserGroupCreate;
import com.valrador.his.Mode.IM.UserGroupIf;
import com.valrador.his.Mode.Orders;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class JxzFragment extends Fragment {
    private OrderListAdapter2 adapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, and click
     * positions index into it.
     */
    private ArrayList<OrdersEntity.DataBean> arr = new ArrayList<>();
    /**
     * Ids sent as members when creating a group. A non-empty user-info reply overwrites it, and
     * chat taps append the tapped order's im id.
     */
    private ArrayList<String> imArr = new ArrayList<>();
    private SwipeRefreshLayout swipe_JxzFragment;
    /**
     * Text form of the user's group id; null until a 200 user-info reply sets it.
     */
    private String cheId;
    /**
     * Empty-state text, visible after a 200 reply with no orders.
     */
    private TextView tv;
    private TextView zwsj_JxzFragment;
    private RecyclerView rv_JxzFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jxz,container,false);
        RecyclerView rv = view.findViewById(R.id.rv_JxzFragment);
        tv = view.findViewById(R.id.zwsj_JxzFragment);
        swipe_JxzFragment = view.findViewById(R.id.swipe_JxzFragment);
        adapter = new OrderListAdapter2(getContext(),arr);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setItemClick(new OrderListAdapter2.ItemClick() {

            @Override
            public void qrwcitemClick(int i) {
                // Status 3 is sent for the tapped order; on a 200 reply changeOrder reloads the
                // list.
                changeOrder(arr.get(i).getId(),3);
                LoadDialog.show(getContext());
            }

            @Override
            public void zxlxitemClick(int i) {
                // getUserData refreshes cheId and imArr when its reply arrives. isQun uses the
                // values loaded when the fragment was created.
                getUserData();
                // Each tap adds this im id once, unless a user-info reply has since replaced
                // imArr.
                if (!imArr.contains(arr.get(i).getIm_id())) {
                    imArr.add(arr.get(i).getIm_id());
                }
                // cheId can still be null when no user-info reply with code 200 has arrived yet.
                isQun(cheId,imArr,arr.get(i).getIm_id());
                LoadDialog.show(getContext());
            }

            @Override
            public void itemClick(int i) {
                Intent intent= new Intent(getActivity(),OrderXqActivity.class);
                intent.putExtra("type",arr.get(i).getType());
                intent.putExtra("id",arr.get(i).getId());
                intent.putExtra("lat",arr.get(i).getLat());
                intent.putExtra("lng",arr.get(i).getLng());
                startActivity(intent);
            }
        });
        swipe_JxzFragment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refetches orders only; user info stays as last loaded.
                getData();
                LoadDialog.show(getActivity());
            }
        });
        // Fetched once per view creation, so the chat taps have a group id and member list to use.
        getUserData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and on each return to the fragment, so the list loads on every
        // resume.
        getData();
        LoadDialog.show(getContext());
    }
    /**
     * userGroupIf reports whether a group exists for id and huanxinId. Non-empty data is opened as a
     * group. Empty data triggers createQun. A non-200 reply only dismisses the dialog.
     */
    private void isQun(String id,ArrayList<String> members,String huanxinId){
        Log.e("ss00",id+"   "+huanxinId);
        new UserGroupIf(new UserGroupIf.UserGroupIfI() {
            @Override
            public void userGroupIf_I(int code, String data) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closed for every code; the create branch below reopens it while the
                        // group is made.
                        LoadDialog.dismiss(getContext());
                        if (code == 200){
                            if (data != null && !TextUtils.isEmpty(data)){
                                Log.e("log0","sss");
                                // data is passed as the target id and also as the conversation
                                // title.
                                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.GROUP,data,data,null);
                            }else {
                                // The created group is opened by the isQun call in createQun's
                                // success path, which also closes this new dialog.
                                createQun(id,members,huanxinId);
                                LoadDialog.show(getContext());
                            }
                        }
                    }
                });
            }
        }).userGroupIf(id,huanxinId);
    }
    /**
     * Group name is "car" plus id, e.g. "12" gives "car12". Only a 200 reply returns to isQun to
     * open it; any other reply closes the dialog.
     */
    private void createQun(String id,ArrayList<String> members,String huanxinId){
        new UserGroupCreate(new UserGroupCreate.UserGroupCreateI() {
            @Override
            public void userGroupCreate_I(int code, String data) {
                if (code == 200){
                    // Runs on the callback's thread; isQun only starts a request, and its reply
                    // moves to the UI thread itself.
                    isQun(id,members,huanxinId);
                } else {
                    if (getActivity() == null) {
                        return; // the screen was left before the reply came
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadDialog.dismiss(getContext());
                        }
                    });
                }
            }
        }).userGroupCreate(id,"car"+id,members,huanxinId);
    }
    private void getUserData(){
        new GetUserInfo(new GetUserInfo.GetUserInfoI() {
            @Override
            public void getUserInfo_I(int code, GetUserInfoEntity.DataBean bean) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200){
                            // Appending an empty string stores the group id as a String.
                            cheId = bean.getGroup_id()+"";
                            // When the list is null or empty, imArr keeps its current ids,
                            // including those added by taps.
                            if (bean.getGroup_ims() != null && bean.getGroup_ims().size()>0){
                                imArr.clear();
                                imArr.addAll(bean.getGroup_ims());
                            }
                        }
                    }
                });
            }
        }).getUserInfo(read());
    }
    private void changeOrder(int order_id,int status){
        new ChangeOrder(new ChangeOrder.ChangeOrderI() {
            @Override
            public void changeOrder_I(int code, String msg) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(getContext());
                        // Every reply shows its message, and concatenation prints "null" for a
                        // null msg.
                        Toast.makeText(getActivity(),""+msg,Toast.LENGTH_SHORT).show();
                        // Only code 200 triggers a reload, which shows a new dialog after this one
                        // was dismissed.
                        if (code == 200){
                            getData();
                            LoadDialog.show(getContext());
                        }
                    }
                });
            }
        }).changeOrder(order_id,status);
    }
    private void getData(){
        new Orders(new Orders.OrdersI() {
            @Override
            public void orders_I(int code, List<OrdersEntity.DataBean> ordersEntity) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200){
                            // Each 200 reply empties the list first, so it always mirrors the
                            // latest response.
                            arr.clear();
                            if (ordersEntity != null && ordersEntity.size()>0){
                                arr.addAll(ordersEntity);
                                adapter.notifyDataSetChanged();
                                tv.setVisibility(View.GONE);
                            }else {
                                // Notified even when empty, so the old rows disappear as the empty
                                // text shows.
                                adapter.notifyDataSetChanged();
                                tv.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs for every code, so the spinner and dialog end even when the fetch
                        // fails.
                        swipe_JxzFragment.setRefreshing(false);
                        LoadDialog.dismiss(getContext());
                    }
                });
            }

            // Only the list reply matters here, so the single-order callback does nothing.
            @Override
            public void orders2_I(int code, OrderEntity2.DataBean ordersEntity) {

            }
        }).orders(read(),2);
    }
    /**
     * Returns the stored user id, or -1 when none is saved. getActivity() is used without a check,
     * so the fragment must be attached.
     */
    private int read() {
        SharedPreferences sp = getActivity().getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
        return sp.getInt("userId", -1);
    }
}

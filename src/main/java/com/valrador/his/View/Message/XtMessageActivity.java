/*
 * Lists system messages and opens a tapped one in XtDataActivity, passing its id. The list arr is
 * shared with XtListAdapter, and getData replaces its contents in place on each 200 reply. getData
 * runs from onCreate, from onResume and on swipe refresh, and each call shows a loading dialog
 * that the reply dismisses. A null or empty reply hides the recycler view and shows the text view
 * instead, and any list reply shows the recycler again.
 */
package com.valrador.his.View.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrador.his.Adapter.XtListAdapter;
import com.valrador.his.Entity.SystemListEntity;
import com.valrador.his.Mode.SystemList;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XtMessageActivity extends BaseActivity {
    private ImageView back_XtMessageActivity;
    private RecyclerView rv_XtMessageActivity;
    private TextView tv_XtMessageActivity;
    /**
     * Owned here and handed to XtListAdapter, so it is changed in place rather than replaced,
     * which keeps the adapter's reference valid.
     */
    private ArrayList<SystemListEntity.DataBean> arr = new ArrayList<>();
    private XtListAdapter adapter;
    private SwipeRefreshLayout swipr_XtMessageActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_message);
        initView();
        getData();
        LoadDialog.show(this);
        adapter = new XtListAdapter(this,arr);
        rv_XtMessageActivity.setLayoutManager(new LinearLayoutManager(this));
        rv_XtMessageActivity.setAdapter(adapter);
        adapter.setItemClick(new XtListAdapter.ItemClick() {
            @Override
            public void itemClick(int i) {
                // i indexes arr, so the id comes from the item shown at that position after the
                // last refresh.
                startActivity(new Intent(XtMessageActivity.this,XtDataActivity.class)
                .putExtra("id",arr.get(i).getId()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first showing starts two fetches, each
        // with its own dialog.
        getData();
        LoadDialog.show(this);
    }

    private void initView() {
        back_XtMessageActivity = findViewById(R.id.back_XtMessageActivity);
        rv_XtMessageActivity = findViewById(R.id.rv_XtMessageActivity);
        tv_XtMessageActivity = findViewById(R.id.tv_XtMessageActivity);
        back_XtMessageActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipr_XtMessageActivity = findViewById(R.id.swipr_XtMessageActivity);
        swipr_XtMessageActivity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                LoadDialog.show(XtMessageActivity.this);
            }
        });
    }
    private void getData(){
        new SystemList(new SystemList.SystemListI() {
            @Override
            public void systemList_I(int code, List<SystemListEntity.DataBean> bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-200 reply keeps the old list and visibility, but the spinner and
                        // dialog are still ended below.
                        if (code == 200){
                            // Cleared before the size check, so an empty reply also drops the
                            // stale items.
                            arr.clear();
                            if (bean != null && bean.size()>0){
                                rv_XtMessageActivity.setVisibility(View.VISIBLE);
                                tv_XtMessageActivity.setVisibility(View.GONE);
                                arr.addAll(bean);
                                adapter.notifyDataSetChanged();
                            }else {
                                rv_XtMessageActivity.setVisibility(View.GONE);
                                tv_XtMessageActivity.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs for every reply, so the swipe spinner stops whether or not the
                        // fetch succeeded.
                        swipr_XtMessageActivity.setRefreshing(false);
                        LoadDialog.dismiss(XtMessageActivity.this);
                    }
                });
            }
        }).systemList();
    }
}

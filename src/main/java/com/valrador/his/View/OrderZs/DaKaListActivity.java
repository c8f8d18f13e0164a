/*
 * Shows the current user's clock-in records in a pull-to-refresh list with a back button. getData
 * asks ClockInRecord for the records of the stored user id. On the UI thread it then refills arr,
 * which the adapter reads. onCreate, onResume and a swipe each start a fetch and show the loader,
 * and every reply closes the loader and stops the refresh spinner.
 */
package com.valrador.his.View.OrderZs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrador.his.Adapter.DaKaListAdapter;
import com.valrador.his.Entity.ClockInRecordEntity;
import com.valrador.his.Mode.ClockInRecord;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DaKaListActivity extends BaseActivity {
    private ImageView back_DaKaListActivity;
    private RecyclerView rv_DaKaListActivity;
    private SwipeRefreshLayout swipe_DaKaListActivity;
    private TextView zwnr_DaKaListActivity;

    private DaKaListAdapter adapter;

    /**
     * Backing list shared with the adapter; getData clears and refills it in place so the adapter
     * keeps the same list.
     */
    private ArrayList<ClockInRecordEntity.DataBean> arr=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ka_list);

        initView();

        // On first start onResume also calls getData, so two requests go out, each followed by a
        // loader show.
        getData();

        LoadDialog.show(this);

        adapter=new DaKaListAdapter(this,arr);
        rv_DaKaListActivity.setLayoutManager(new LinearLayoutManager(this));
        rv_DaKaListActivity.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        getData();
        LoadDialog.show(this);
    }

    private void initView(){
        back_DaKaListActivity=findViewById(R.id.back_DaKaListActivity);
        rv_DaKaListActivity=findViewById(R.id.rv_DaKaListActivity);

        back_DaKaListActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        zwnr_DaKaListActivity=findViewById(R.id.zwnr_DaKaListActivity);
        swipe_DaKaListActivity=findViewById(R.id.swipe_DaKaListActivity);

        swipe_DaKaListActivity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                LoadDialog.show(DaKaListActivity.this);
            }
        });
    }

    private void getData(){

        new ClockInRecord(new ClockInRecord.ClockInRecordI() {
            @Override
            public void clockInRecord_I(final int code, final List<ClockInRecordEntity.DataBean> rec_arr) {
                // No lifecycle check here; every reply is posted to this activity's UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Rows change only on a 200 reply with at least one record; an empty or
                        // failed reply keeps the old rows and leaves the empty label as it was.
                        if (code==200){
                            if(rec_arr!=null && rec_arr.size()>0){

                                zwnr_DaKaListActivity.setVisibility(View.GONE);

                                arr.clear();
                                arr.addAll(rec_arr);
                                adapter.notifyDataSetChanged();

                            }
                        }

                        // Both the spinner and the loader close on every reply, whatever the code.
                        swipe_DaKaListActivity.setRefreshing(false);
                        LoadDialog.dismiss(DaKaListActivity.this);

                    }
                });
            }
        }).clockInRecord(read());

    }

    /**
     * Returns the user id saved in anBaoUserInfo, or -1 when none is stored; the record request is
     * keyed by it.
     */
    private int read(){

        SharedPreferences anBao= getSharedPreferences("anBaoUserInfo",MODE_PRIVATE);
        int userId=anBao.getInt("userId",-1);

        return userId;
    }

}

/*
 * Lists the user's orders for status filter 1 and lets the user change an order's status or open a
 * group chat about it. Orders for the user id stored in "anBaoUserInfo" preferences go into arr,
 * which OrderListAdapter shows. getData reloads arr on resume, on swipe and after a successful
 * status change. getUserData fills cheId and imArr for the chat path: isQun looks the group up,
 * createQun makes it when missing, and a second isQun opens a RongIM group conversation. Each
 * callback stops when the fragment has lost its activity and otherwise touches views only on the
 * UI thread.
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

import com.valrador.his.Adapter.OrderListAdapter;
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

public class DjdFragment extends Fragment {
    private OrderListAdapter adapter;
    /**
     * Shared with the adapter; every click index refers to a position in this list.
     */
    private ArrayList<OrdersEntity.DataBean> arr = new ArrayList<>();
    /**
     * Member im ids sent when a group is created. A user-info reply with ids replaces it, and each
     * chat tap may add one.
     */
    private ArrayList<String> imArr = new ArrayList<>();
    private SwipeRefreshLayout swipe_DjdFragment;
    /**
     * Group id from user info, held as text; null until the first 200 user-info reply arrives.
     */
    private String cheId;
    /**
     * Empty-state text, made visible when a 200 reply has no orders.
     */
    private TextView tv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_djd,container,false);
        RecyclerView rv = view.findViewById(R.id.rv_DjdFragment);
        tv = view.findViewById(R.id.zwsj_DjdFragment);
        swipe_DjdFragment = view.findViewById(R.id.swipe_DjdFragment);
        adapter = new OrderListAdapter(getContext(),arr);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setItemClick(new OrderListAdapter.ItemClick() {
            @Override
            public void jditemClick(int i) {
                // Sends status 2 for the tapped order; a 200 reply then reloads the list.
                changeOrder(arr.get(i).getId(),2);
                LoadDialog.show(getContext());
            }

            @Override
            public void jjdditemClick(int i) {
                // Same path as above, with status 5.
                changeOrder(arr.get(i).getId(),5);
                LoadDialog.show(getContext());
            }

            @Override
            public void zxlxitemClick(int i) {
                // getUserData refreshes cheId and imArr when its reply arrives. isQun below uses
                // the values loaded when the fragment was created.
                getUserData();
                // Each tap adds this im id once, unless a user-info reply has since replaced
                // imArr.
                if (!imArr.contains(arr.get(i).getIm_id())) {
                    imArr.add(arr.get(i).getIm_id());
                }
                // cheId is still null here if no 200 user-info reply has come back yet.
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
        swipe_DjdFragment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads only the orders; cheId and imArr are not refetched.
                getData();
                LoadDialog.show(getActivity());
            }
        });
        // Runs once per view creation; the chat taps depend on its reply for cheId and imArr.
        getUserData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so the list reloads whenever the fragment
        // comes back into view.
        getData();
        LoadDialog.show(getContext());
    }
    /**
     * Asks the server, through userGroupIf, for a group matching id and huanxinId. Non-empty data is
     * a group id to open. Empty data leads to createQun. A non-200 reply only dismisses the
     * dialog.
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
                        // Dismissed first for every code; the empty-data branch shows it again for
                        // the create step.
                        LoadDialog.dismiss(getContext());
                        if (code == 200){
                            if (data != null && !TextUtils.isEmpty(data)){
                                Log.e("log0","sss");
                                // data serves as the group's target id, and the conversation title
                                // is passed empty.
                                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.GROUP,data,"",null);
                            }else {
                                createQun(id,members,huanxinId);
                                // createQun's reply dismisses this dialog, through isQun on
                                // success.
                                LoadDialog.show(getContext());
                            }
                        }
                    }
                });
            }
        }).userGroupIf(id,huanxinId);
    }
    /**
     * Creates a group named "car" plus id, e.g. id "12" gives "car12". Only a 200 reply leads back
     * to isQun, which then opens the new group; any other reply closes the dialog.
     */
    private void createQun(String id,ArrayList<String> members,String huanxinId){
        new UserGroupCreate(new UserGroupCreate.UserGroupCreateI() {
            @Override
            public void userGroupCreate_I(int code, String data) {
                // isQun only sends a request, so calling it from this callback's thread is fine;
                // its own reply moves to the UI thread.
                if (code == 200){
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
                            // Concatenation with an empty string turns the group id into a String.
                            cheId = bean.getGroup_id()+"";
                            // A null or empty list keeps the current imArr, including ids added by
                            // chat taps.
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
                        // Shown for every code. Concatenation turns a null msg into the text
                        // "null" instead of throwing.
                        Toast.makeText(getActivity(),""+msg,Toast.LENGTH_SHORT).show();
                        // Only a successful change reloads the list, with a fresh dialog, because
                        // this one was just dismissed.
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
                            // Cleared on each 200 reply, so the list shows only the latest
                            // response.
                            arr.clear();
                            if (ordersEntity != null && ordersEntity.size()>0){
                                arr.addAll(ordersEntity);
                                adapter.notifyDataSetChanged();
                                tv.setVisibility(View.GONE);
                            }else {
                                // Still notified, so the cleared rows leave the screen while the
                                // empty text appears.
                                adapter.notifyDataSetChanged();
                                tv.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs for any code, so a failed fetch still ends the swipe spinner and
                        // the dialog.
                        swipe_DjdFragment.setRefreshing(false);
                        LoadDialog.dismiss(getContext());
                    }
                });
            }

            // This screen only uses the list reply, so the single-order callback is left empty.
            @Override
            public void orders2_I(int code, OrderEntity2.DataBean ordersEntity) {

            }
        }).orders(read(),1);
    }
    /**
     * Returns the saved user id, or -1 when none is stored. It calls getActivity() directly, so it
     * needs an attached fragment.
     */
    private int read() {
        SharedPreferences sp = getActivity().getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
        return sp.getInt("userId", -1);
    }
}

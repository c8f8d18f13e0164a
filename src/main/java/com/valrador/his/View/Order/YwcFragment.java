/*
 * Lists the current user's orders, fetched with 3 as the second request argument, in a
 * pull-to-refresh list. From each row the user can open the order's detail screen or a group chat
 * for it. getData loads orders into arr, which the adapter reads; onResume and a swipe both call
 * it, and each shows the loader that the reply closes. The chat path uses getUserData for the
 * group id and member ids, isQun to ask whether the group exists, createQun to build it when it
 * does not, and RongIM to open it. Every network reply moves to the UI thread and is dropped when
 * the fragment no longer has an activity.
 */
package com.valrador.his.View.Order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrador.his.Adapter.OrderListAdapter3;
import com.valrador.his.Entity.GetUserInfoEntity;
import com.valrador.his.Entity.OrderEntity2;
import com.valrador.his.Entity.OrdersEntity;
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

public class YwcFragment extends Fragment {
    private RecyclerView rv_YwcFragment;
    private TextView zwsj_YwcFragment;
    private SwipeRefreshLayout swipe_YwcFragment;
    /**
     * Backing list shared with the adapter; getData clears and refills this same list so the
     * adapter, built once over it, sees the change after notifyDataSetChanged.
     */
    private ArrayList<OrdersEntity.DataBean> arr=new ArrayList<>();
    private OrderListAdapter3 adapter;
    /**
     * Empty-state label, shown when a successful order reply has no rows.
     */
    private TextView tv;

    /**
     * Group id from the last successful user-info reply, as text; it stays null until the first
     * such reply.
     */
    private String cheId;

    /**
     * Member IM ids passed to group creation; getUserData replaces them with the server's list and
     * chat taps add the tapped order's id.
     */
    private ArrayList<String> imArr=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_ywc, container, false);


        RecyclerView rv_YwcFragment = view.findViewById(R.id.rv_YwcFragment);

        tv=view.findViewById(R.id.zwsj_YwcFragment);

        swipe_YwcFragment = view.findViewById(R.id.swipe_YwcFragment);

        // Row clicks report a position into arr, so both handlers below index arr directly.
        adapter=new OrderListAdapter3(getContext(),arr);
        rv_YwcFragment.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_YwcFragment.setAdapter(adapter);

        adapter.setItemClick(new OrderListAdapter3.ItemClick() {
            @Override
            public void zxlxitemClick(int position) {

                // Starts a fresh user-info request whose reply arrives later, so the cheId and
                // imArr used just below come from earlier replies.
                getUserData();

                // imArr is cleared only when the user-info reply has a non-empty group list. Until
                // then, each id tapped here is added once.
                if (!imArr.contains(arr.get(position).getIm_id())) {
                    imArr.add(arr.get(position).getIm_id());
                }

                // isQun gets the current cheId, the member list and the tapped order's IM id, then
                // opens or creates the group.
                isQun(cheId,imArr,arr.get(position).getIm_id());

                // The loader shown here is closed by the isQun reply.
                LoadDialog.show(getContext());
            }

            @Override
            public void itemClick(int position) {
                // Passes the order's type, id and coordinates to the detail screen.
                Intent intent = new Intent(getActivity(), OrderXqActivity.class);
                intent.putExtra("type",arr.get(position).getType());
                intent.putExtra("id",arr.get(position).getId());
                intent.putExtra("lat",arr.get(position).getLat());
                intent.putExtra("lng",arr.get(position).getLng());
                startActivity(intent);
            }
        });

        swipe_YwcFragment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                LoadDialog.show(getActivity());
            }
        });
        // Fetches group data once when the view is built, so cheId can be set before the first
        // chat tap.
        getUserData();

        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads orders each time the fragment returns to the front, including the first show
        // after onCreateView.
        getData();
        LoadDialog.show(getContext());
    }

    // Opens the group chat if the group exists, otherwise creates it and checks again
    private void isQun(String id,final ArrayList<String> members,final String im_id){

        Log.e("ss00",      id+"   "+im_id );
        new UserGroupIf(new UserGroupIf.UserGroupIfI() {
            @Override
            public void userGroupIf_I(final int code, final String data) {

                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LoadDialog.dismiss(getContext());

                        // Any code other than 200 only closes the loader and opens no chat.
                        if (code==200){
                            if(data==null || TextUtils.isEmpty(data)){

                                createQun(id,members,im_id);

                                // The loader is shown again because a successful create calls
                                // isQun, and that reply closes it; a failed create closes it too.
                                LoadDialog.show(getContext());

                            }else {
                                Log.e("log0","sss");
                                // A non-empty reply is taken as the group id and is used as both
                                // the conversation target and its title.
                                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.GROUP, data, data, null);
                            }
                        }

                    }
                });

            }
        }).userGroupIf(id,im_id);




    }

    /**
     * Creates a group named "car" plus the id, for example "car12" for id 12. A 200 reply checks
     * again through isQun so the chat opens with the id the server reports. Any other code closes
     * the loader.
     */
    private void createQun(final String id, final ArrayList<String> members, final String im_id){

        new UserGroupCreate(new UserGroupCreate.UserGroupCreateI() {
            @Override
            public void userGroupCreate_I(int code, String res) {
                if (code==200){

                    // Called on the network callback thread; isQun moves its own reply to the UI
                    // thread, so no hop is needed here.
                    isQun(id,members,im_id);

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
        }).userGroupCreate(id,"car"+id,members,im_id);

    }


    private void getUserData(){

        new GetUserInfo(new GetUserInfo.GetUserInfoI() {
            @Override
            public void getUserInfo_I(final int code, final GetUserInfoEntity.DataBean data) {



                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-200 reply leaves cheId and imArr unchanged.
                        if (code==200){

                            // Concatenating with empty text turns the group id into its string
                            // form, for example 12 into "12".
                            cheId=data.getGroup_id()+"";

                            if (data.getGroup_ims()!=null && data.getGroup_ims().size()>0){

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
     * Returns the IM id saved in the anBaoUserInfo preferences, or null when none was stored; it
     * needs an attached activity.
     */
    private String getImId(){
        SharedPreferences anBao= getActivity().getSharedPreferences("anBaoUserInfo", getActivity().MODE_PRIVATE);
        return anBao.getString("imId",null);
    }


    private void getData(){

        // Only orders_I is handled for this request; orders2_I is left empty.
        new Orders(new Orders.OrdersI() {
            @Override
            public void orders_I(final int code, final List<OrdersEntity.DataBean> orders_arr) {


                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The loader closes on every reply, whatever the code.
                        LoadDialog.dismiss(getContext());

                        // A non-200 reply keeps the current rows and the label's visibility as
                        // they were.
                        if (code==200){

                            // Clearing before the size check means a successful empty reply
                            // empties the list and shows the empty label.
                            arr.clear();

                            if (orders_arr!=null && orders_arr.size()>0){

                                arr.addAll(orders_arr);
                                adapter.notifyDataSetChanged();

                                tv.setVisibility(View.GONE);
                            }else {

                                adapter.notifyDataSetChanged();
                                tv.setVisibility(View.VISIBLE);

                            }

                        }

                        // Stops the pull-to-refresh spinner on every reply, success or not.
                        swipe_YwcFragment.setRefreshing(false);
                    }
                });


            }

            @Override
            public void orders2_I(int code, OrderEntity2.DataBean data) {

            }
        }).orders(read(),3);

    }



    /**
     * Returns the saved user id, or -1 when none is stored; every request in this fragment is
     * keyed by it.
     */
    private int read(){

        SharedPreferences anBao= getActivity().getSharedPreferences("anBaoUserInfo", getActivity().MODE_PRIVATE);
        int userId=anBao.getInt("userId",-1);

        return userId;
    }


}

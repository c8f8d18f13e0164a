/*
 * Shows one order's details and lets the user act on it. onCreate reads the order id, a starting
 * type and coordinates from the intent, then loads the detail. Each reply, handled on the UI
 * thread, fills the views, stores the group id and the guard chat ids, and resets type from the
 * order status. The buttons read type to either change the status or open navigation, and a
 * successful change reloads the detail. The contact view finds or creates a chat group for the
 * order's group id, then opens a group conversation.
 */
package com.valrador.his.View.Order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.his.Entity.OrderDetailEntity;
import com.valrador.his.Mode.ChangeOrder;
import com.valrador.his.Mode.IM.UserGroupCreate;
import com.valrador.his.Mode.IM.UserGroupIf;
import com.valrador.his.Mode.OrderDetail;
import com.valrador.his.R;
import com.valrador.his.Utils.GooleMapUtils;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class OrderXqActivity extends BaseActivity {
    private ImageView back_OrderXqActivity;
    private TextView zt_OrderXqActivity;
    private TextView ms_OrderXqActivity;
    private TextView mc_OrderXqActivity;
    private TextView dh_OrderXqActivity;
    private LinearLayout abry_OrderXqActivity;
    private TextView zu_abry_OrderXqActivity;
    private RoundedImageView abry1_tx_OrderXqActivity;
    private TextView abry1_mc_OrderXqActivity;
    private TextView abry1_xx_OrderXqActivity;
    private TextView abry1_nx_OrderXqActivity;
    private RoundedImageView abry2_tx_OrderXqActivity;
    private TextView abry2_mc_OrderXqActivity;
    private TextView abry2_xx_OrderXqActivity;
    private TextView abry2_nx_OrderXqActivity;
    private TextView ddms_OrderXqActivity;
    private TextView jjcd_OrderXqActivity;
    private TextView ddbm_OrderXqActivity;
    private TextView cjsj_OrderXqActivity;
    private TextView lxabry_OrderXqActivity;
    private TextView btn1_OrderXqActivity;
    private TextView btn2_OrderXqActivity;
    /**
     * Order id from the intent, or -1 when the extra is missing. It is sent unchanged to every
     * detail and status request.
     */
    private int id;
    /**
     * Starts from the intent extra, then is replaced by the fetched status.
     */
    private int type=-1;
    /**
     * Group id from the last successful detail load, kept as text and used as the chat group key.
     * It stays null until a load succeeds.
     */
    private String cheId;
    /**
     * Chat ids of the two guards, set only when the detail lists exactly two guards. Otherwise
     * they stay null and are still added to the chat member list.
     */
    private String imId1;
    private String imId2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_xq);
        initView();
        Intent intent = getIntent();
        id=intent.getIntExtra("id",-1);
        type=intent.getIntExtra("type",-1);
        // getStringExtra returns null when an extra is absent, which replaces the empty-string
        // defaults declared below.
        lat=intent.getStringExtra("lat");
        lng=intent.getStringExtra("lng");
        // The request starts first and the dialog opens right after it. The reply's callback
        // dismisses the dialog whether or not the load succeeded.
        getOrderXq(id);
        LoadDialog.show(this);


        // Buttons are hidden unless the launching type is 1 or 2. Later loads change their text,
        // and hide them once the order is neither pending nor in progress.
        if (type==1||type==2){
            
        }else {
            btn1_OrderXqActivity.setVisibility(View.INVISIBLE);
            btn2_OrderXqActivity.setVisibility(View.INVISIBLE);
        }

    }
   /**
    * Coordinates passed to the map helper for navigation. onCreate overwrites them with the intent
    * extras.
    */
   private String lat="";
   private String lng="";
    private void initView() {
        back_OrderXqActivity=findViewById(R.id.back_OrderXqActivity);
        zt_OrderXqActivity=findViewById(R.id.zt_OrderXqActivity);
        ms_OrderXqActivity=findViewById(R.id.ms_OrderXqActivity);
        mc_OrderXqActivity=findViewById(R.id.mc_OrderXqActivity);
        dh_OrderXqActivity=findViewById(R.id.dh_OrderXqActivity);
        zu_abry_OrderXqActivity=findViewById(R.id.zu_abry_OrderXqActivity);
        abry1_tx_OrderXqActivity=findViewById(R.id.abry1_tx_OrderXqActivity);
        abry1_mc_OrderXqActivity=findViewById(R.id.abry1_mc_OrderXqActivity);
        abry1_nx_OrderXqActivity=findViewById(R.id.abry1_nx_OrderXqActivity);
        abry1_xx_OrderXqActivity=findViewById(R.id.abry1_xx_OrderXqActivity);
        abry2_tx_OrderXqActivity=findViewById(R.id.abry2_tx_OrderXqActivity);
        abry2_mc_OrderXqActivity=findViewById(R.id.abry2_mc_OrderXqActivity);
        abry2_nx_OrderXqActivity=findViewById(R.id.abry2_nx_OrderXqActivity);
        abry2_xx_OrderXqActivity=findViewById(R.id.abry2_xx_OrderXqActivity);
        abry_OrderXqActivity=findViewById(R.id.abry_OrderXqActivity);
        ddms_OrderXqActivity=findViewById(R.id.ddms_OrderXqActivity);
        jjcd_OrderXqActivity=findViewById(R.id.jjcd_OrderXqActivity);
        ddbm_OrderXqActivity=findViewById(R.id.ddbm_OrderXqActivity);
        cjsj_OrderXqActivity=findViewById(R.id.cjsj_OrderXqActivity);
        lxabry_OrderXqActivity=findViewById(R.id.lxabry_OrderXqActivity);
        back_OrderXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lxabry_OrderXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members for the chat group are both guards' chat ids followed by the user's own,
                // e.g. [guardA, guardB, self]. The list travels through the lookup and, when
                // needed, through the creation call.
                ArrayList<String> arrayList=new ArrayList<>();
                arrayList.add(imId1);
                arrayList.add(imId2);
                arrayList.add(getImId());
                // The dialog opens after the request starts. Each branch of the lookup callback
                // dismisses it, and the creation step reopens it.
                isQun(cheId,arrayList);
                LoadDialog.show(OrderXqActivity.this);
            }
        });


        btn1_OrderXqActivity=findViewById(R.id.btn1_OrderXqActivity);
        btn1_OrderXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a load, type mirrors order status 1 or 2. Here type 1 requests status 2
                // and type 2 requests status 3; any other type makes the click do nothing.
                if (type==1){
                    changeOrder(id,2);
                    LoadDialog.show(OrderXqActivity.this);
                }else if (type==2){
                    changeOrder(id,3);
                    LoadDialog.show(OrderXqActivity.this);
                }
            }
        });
        btn2_OrderXqActivity=findViewById(R.id.btn2_OrderXqActivity);
        btn2_OrderXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 1 this requests status 5. For type 2 it opens navigation to the
                // intent's coordinates instead of calling the server.
                if (type==1){
                    changeOrder(id,5);
                    LoadDialog.show(OrderXqActivity.this);
                }else if (type==2){
                   daoHang();
                }
            }
        });

    }

    private void daoHang() {
        GooleMapUtils.goMap(this,lat,lng);
    }

    /**
     * Sends the new status. On code 200 it reloads the detail with a fresh dialog, so the status
     * text, type and button labels follow the change. The server's message is toasted for every
     * reply, and appending "" turns a null message into the text null.
     */
    private void changeOrder(int id, int status) {
        ChangeOrder changeOrder=new ChangeOrder(new ChangeOrder.ChangeOrderI() {
            @Override
            public void changeOrder_I(int code, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(OrderXqActivity.this);
                        Toast.makeText(OrderXqActivity.this,data+"",Toast.LENGTH_SHORT).show();
                        if (code==200){
                            getOrderXq(id);
                            LoadDialog.show(OrderXqActivity.this);

                        }
                    }
                });
            }
        });
        changeOrder.changeOrder(id,status);


    }

    /**
     * Asks whether a group exists for this car id and the current user. On 200, a null or empty
     * reply means there is no group yet, so one is created; otherwise the reply is taken as the
     * group id and a group conversation opens. Any other code only closes the dialog.
     */
    private void isQun(String carId,ArrayList<String>arrayList){
        UserGroupIf userGroupIf=new UserGroupIf(new UserGroupIf.UserGroupIfI() {
            @Override
            public void userGroupIf_I(int code, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(OrderXqActivity.this);

                        if (code==200){
                            if (data==null||TextUtils.isEmpty(data)){
                                createQun(carId,arrayList);
                                LoadDialog.show(OrderXqActivity.this);
                            } else {
                                Log.e("log0","sss");
                                RongIM.getInstance().startConversation(OrderXqActivity.this, Conversation.ConversationType.GROUP,data,"",null);
                            }
                        }



                    }
                });
            }
        }) ;
        userGroupIf.userGroupIf(carId,getImId());
    }

    /**
     * On 200 the query is repeated so the new group id is fetched and the chat opens. Failures are
     * logged and close the dialog.
     */
    private void createQun(String carId,ArrayList<String> arrayList) {
        Log.e("log1","111");
        UserGroupCreate userGroupCreate=new UserGroupCreate(new UserGroupCreate.UserGroupCreateI() {
            @Override
            public void userGroupCreate_I(int code, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code==200){
                            Log.e("log1","222");
                            isQun(carId,arrayList);
                        }else {
                            Log.e("log1","333"+data);
                            LoadDialog.dismiss(OrderXqActivity.this);
                        }



                    }
                });
            }
        });

        // The group is named "car" plus the id, e.g. id 12 gives car12. The member list and the
        // user's own chat id are sent with it.
        userGroupCreate.userGroupCreate(carId,"car"+carId,arrayList,getImId());

    }

    /**
     * Reads the user's chat id from the app's private preferences and returns null when none was
     * stored.
     */
    private String getImId() {
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
        return sharedPreferences.getString("imId", null);
    }

    /**
     * Loads the order detail and redraws the screen only on code 200. The dialog is dismissed in
     * every case.
     */
    private void getOrderXq(int id){
        OrderDetail orderDetail=new OrderDetail(new OrderDetail.MyOrderI() {
            @Override
            public void myOrder_I(int code, OrderDetailEntity.DataBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code==200){
                            // String.valueOf turns the numeric group id into the key used for
                            // group lookup and creation.
                            cheId= String.valueOf(data.getInfo().getGroupId());
                            // Statuses 1 and 2 set type and relabel both buttons, while 3 and 4
                            // only change the status text. Any other value leaves the status text
                            // as it was.
                            if (data.getInfo().getStatus()==1){
                                type=1;
                                btn1_OrderXqActivity.setText(getText(R.string.jd_ab));
                                btn2_OrderXqActivity.setText(getText(R.string.jjdd_ab));
                                zt_OrderXqActivity.setText(getText(R.string.djd_OrderList));
                            }else if (data.getInfo().getStatus()==2){
                                type=2;
                                btn1_OrderXqActivity.setText(getText(R.string.qrwc_ab));
                                btn2_OrderXqActivity.setText(getText(R.string.dh_OrderList));
                                zt_OrderXqActivity.setText(getText(R.string.jxz_OrderList));
                            }else if (data.getInfo().getStatus()==3){
                                zt_OrderXqActivity.setText(getText(R.string.ywc_OrderList));
                            }else if (data.getInfo().getStatus()==4){
                                zt_OrderXqActivity.setText(getText(R.string.yqx_OrderList));
                            }
                            if (data.getInfo().getStatus()!=1&&data.getInfo().getStatus()!=2){
                                // A finished, cancelled or rejected order takes no more actions.
                                type=data.getInfo().getStatus();
                                btn1_OrderXqActivity.setVisibility(View.INVISIBLE);
                                btn2_OrderXqActivity.setVisibility(View.INVISIBLE);
                            }
                            mc_OrderXqActivity.setText(data.getInfo().getUsername());
                            dh_OrderXqActivity.setText(data.getInfo().getTel());
                            zu_abry_OrderXqActivity.setText(""+getText(R.string.cheId)+data.getInfo().getGroupId());
                            // The guard panel needs exactly two guards. With any other count the
                            // panel is removed from the layout, and the stored guard chat ids keep
                            // their earlier values.
                            if (data.getGuard().size()==2){
                               imId1= data.getGuard().get(0).getIm_id();
                               imId2=data.getGuard().get(1).getIm_id();
                               abry_OrderXqActivity.setVisibility(View.VISIBLE);
                                Picasso.get().load(data.getGuard().get(0).getAvatar()).into(abry1_tx_OrderXqActivity);
                                Picasso.get().load(data.getGuard().get(1).getAvatar()).into(abry2_tx_OrderXqActivity);
                                abry1_mc_OrderXqActivity.setText(data.getGuard().get(0).getUsername());
                                abry2_mc_OrderXqActivity.setText(data.getGuard().get(1).getUsername());
                                // Gender 1 picks one label and any other value picks the other.
                                // The label is followed by three spaces, "No：" and the guard's id
                                // code.
                                if (data.getGuard().get(0).getGender()==1){
                                    abry1_xx_OrderXqActivity.setText(getText(R.string.nan)+"   "+"No："+data.getGuard().get(0).getIdCode());
                                }else {
                                    abry1_xx_OrderXqActivity.setText(getText(R.string.nv)+"   "+"No："+data.getGuard().get(0).getIdCode());
                                }
                                if (data.getGuard().get(1).getGender()==1){
                                    abry2_xx_OrderXqActivity.setText(getText(R.string.nan)+"   "+"No："+data.getGuard().get(1).getIdCode());
                                }else {
                                    abry2_xx_OrderXqActivity.setText(getText(R.string.nv)+"   "+"No："+data.getGuard().get(1).getIdCode());
                                }
                           }else {
                               abry_OrderXqActivity.setVisibility(View.GONE);
                           }
                            jjcd_OrderXqActivity.setText(""+getText(R.string.jjcd_ddxqView)+data.getInfo().getLevel());
                            ddbm_OrderXqActivity.setText(getText(R.string.ddbh_ddxqView)+data.getInfo().getOrderNo());
                            ddms_OrderXqActivity.setText(data.getInfo().getContent());
                            cjsj_OrderXqActivity.setText(getText(R.string.cjsj_ddxqView)+data.getInfo().getStartTime());

                        }
                        LoadDialog.dismiss(OrderXqActivity.this);

                    }
                });
            }
        });
        orderDetail.myOrder(id);
    }
}

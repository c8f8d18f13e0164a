/*
 * Shows the current user's single order in detail and offers start- and end-of-shift clock-in
 * buttons plus a link to the clock-in record list. The detail covers the avatar, name, date range,
 * time range, duration and address. getData requests the order with 4 as the second argument and
 * fills the views in orders2_I on the UI thread. daKa sends a clock-in for the stored user, shows
 * the server's message, and on success reloads through getData so the recorded time replaces the
 * button. Each caller of getData shows the loader, and the reply closes it.
 */
package com.valrador.his.View.OrderZs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.his.Entity.OrderEntity2;
import com.valrador.his.Entity.OrdersEntity;
import com.valrador.his.Mode.ClockIn;
import com.valrador.his.Mode.Orders;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZsOrderActivity extends BaseActivity {

    private ImageView back_ZsOrderActivity;
    private TextView gzjl_ZsOrderActivity;
    private RoundedImageView  tx_ZsOrderActivity;
    /**
     * Detail text fields and the two clock-in buttons; the buttons' enabled state and text are set
     * from getData's reply.
     */
    private TextView name_ZsOrderActivity,hwrq_ZsOrderActivity,hwsj_ZsOrderActivity,gzsc_ZsOrderActivity,wz_ZsOrderActivity,sbdk_ZsOrderActivity,xbdk_ZsOrderActivity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zs_order);


        initView();

        // onResume follows onCreate and calls getData too, so the first start sends two requests.
        getData();

        LoadDialog.show(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        getData();
        LoadDialog.show(this);

    }

    private void initView(){
        back_ZsOrderActivity=findViewById(R.id.back_ZsOrderActivity);
        gzjl_ZsOrderActivity=findViewById(R.id.gzjl_ZsOrderActivity);
        tx_ZsOrderActivity=findViewById(R.id.tx_ZsOrderActivity);
        name_ZsOrderActivity=findViewById(R.id.name_ZsOrderActivity);
        hwrq_ZsOrderActivity=findViewById(R.id.hwrq_ZsOrderActivity);
        hwsj_ZsOrderActivity=findViewById(R.id.hwsj_ZsOrderActivity);
        gzsc_ZsOrderActivity=findViewById(R.id.gzsc_ZsOrderActivity);
        wz_ZsOrderActivity=findViewById(R.id.wz_ZsOrderActivity);
        sbdk_ZsOrderActivity=findViewById(R.id.sbdk_ZsOrderActivity);
        xbdk_ZsOrderActivity=findViewById(R.id.xbdk_ZsOrderActivity);


        back_ZsOrderActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gzjl_ZsOrderActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the clock-in record list.
                startActivity(new Intent(ZsOrderActivity.this,DaKaListActivity.class));
            }
        });

        // 1 = start-of-shift clock-in, 2 = end-of-shift clock-in
        sbdk_ZsOrderActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                daKa(1);
            }
        });

        xbdk_ZsOrderActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                daKa(2);
            }
        });




    }


    /**
     * type is forwarded unchanged to ClockIn with the stored user id; no loader is shown while
     * this request runs.
     */
    private void daKa(int type){

        new ClockIn(new ClockIn.ClockInI() {
            @Override
            public void clockIn_I(final int code, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The server's message is shown whatever the code; appending empty text
                        // makes a null message display as "null".
                        Toast.makeText(ZsOrderActivity.this, data + "", Toast.LENGTH_SHORT).show();

                        if (code==200){
                            // Reloading picks up the newly recorded time, which then disables the
                            // matching button.
                            getData();
                            LoadDialog.show(ZsOrderActivity.this);
                        }
                    }
                });
            }
        }).clockIn(read(),type);

    }



    private void getData(){

        // Only orders2_I is handled for this request; orders_I is left empty.
        new Orders(new Orders.OrdersI() {
            @Override
            public void orders_I(int code, List<OrdersEntity.DataBean> orders_arr) {

            }

            @Override
            public void orders2_I(final int code, final OrderEntity2.DataBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (code==200){

                            // Picasso loads the avatar URL into the rounded image in the
                            // background.
                            Picasso.get().load(data.getAvatar()).into(tx_ZsOrderActivity);

                            name_ZsOrderActivity.setText(data.getUsername());
                            // Each label is a string resource followed by two values joined by " -
                            // ", for example a start time 08:00 and an end time 17:00 give the
                            // label then "08:00 - 17:00"; concatenation turns the resource text
                            // into a plain string.
                            hwrq_ZsOrderActivity.setText(getText(R.string.hwrq_zs)+""+data.getStartDay()+" - "+data.getEndDay());
                            hwsj_ZsOrderActivity.setText(getText(R.string.hwsj_zs)+""+data.getStartTime()+" - "+data.getEndTime());
                            gzsc_ZsOrderActivity.setText(""+getText(R.string.gzsc_zs)+data.getDuration());
                            wz_ZsOrderActivity.setText(data.getAddress());

                            // A recorded clock-in time disables the matching button
                            if (!data.getClockInStart().equals("")){
                                // Disabling the button and giving it the muted background and the
                                // ARGB color 0xffB48A78 mark it as used, and its text becomes the
                                // recorded time.
                                sbdk_ZsOrderActivity.setEnabled(false);
                                sbdk_ZsOrderActivity.setBackgroundResource(R.drawable.aqyview_btn_bg);
                                sbdk_ZsOrderActivity.setTextColor(0xffB48A78);
                                sbdk_ZsOrderActivity.setText(data.getClockInStart());
                            }

                            // The end button gets the same treatment once an end time is recorded;
                            // nothing in this class re-enables either button while the activity
                            // lives.
                            if (!data.getClockInEnd().equals("")){
                                xbdk_ZsOrderActivity.setEnabled(false);
                                xbdk_ZsOrderActivity.setBackgroundResource(R.drawable.aqyview_btn_bg);
                                xbdk_ZsOrderActivity.setTextColor(0xffB48A78);
                                xbdk_ZsOrderActivity.setText(data.getClockInEnd());
                            }


                        }

                        // The loader closes on every reply, success or not.
                        LoadDialog.dismiss(ZsOrderActivity.this);

                    }
                });
            }
        }).orders(read(),4);

    }


    /**
     * Returns the user id saved in anBaoUserInfo, or -1 when none is stored; both the order and
     * clock-in requests are keyed by it.
     */
    private int read(){

        SharedPreferences anBao= getSharedPreferences("anBaoUserInfo",MODE_PRIVATE);
        int userId=anBao.getInt("userId",-1);

        return userId;
    }

}

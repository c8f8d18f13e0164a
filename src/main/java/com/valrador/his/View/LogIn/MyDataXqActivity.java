/*
 * Shows the signed-in user's profile and verification status, fetched from the server by
 * GetCheckInfo using the user id kept in the "anBaoUserInfo" preferences. The data is requested in
 * onCreate, again in every onResume, and on each tap of the refresh view. Each request shows
 * LoadDialog, and the request's callback dismisses it. The "type" extra decides whether the
 * returned status controls the start button. Tapping that button stores a login flag in the same
 * preferences before opening HomeActivity and closing this screen.
 */
package com.valrador.his.View.LogIn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrador.his.Entity.GetCheckInfoEntity;
import com.valrador.his.Mode.GetCheckInfo;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;
import com.valrador.his.View.Home.HomeActivity;
import com.squareup.picasso.Picasso;

public class MyDataXqActivity extends BaseActivity {

    private ImageView back_MyDataXqActivity;
    private TextView xg_NoShopActivity;
    /**
     * Read once from the launching intent and reused by every later fetch; when true, the returned
     * status decides whether the start button is shown.
     */
    private boolean type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data_xq);
        initView();
        Intent intent = getIntent();
        // A missing extra counts as true, so callers that pass nothing get the status-driven start
        // button.
        type = intent.getBooleanExtra("type",true);
        getData(type);
        // The dialog stays up until the getData callback dismisses it.
        LoadDialog.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from another screen, such as MyDataActivity,
        // so the shown data is fetched again after an edit.
        getData(type);
        LoadDialog.show(this);
    }

    private void initView() {
        back_MyDataXqActivity = findViewById(R.id.back_MyDataXqActivity);
        xg_NoShopActivity = findViewById(R.id.xg_NoShopActivity);
        name_MyDataXqActivity = findViewById(R.id.name_MyDataXqActivity);
        sex_MyDataXqActivity = findViewById(R.id.sex_MyDataXqActivity);
        id_MyDataXqActivity = findViewById(R.id.id_MyDataXqActivity);
        grjj_MyDataXqActivity = findViewById(R.id.grjj_MyDataXqActivity);
        jsz1_MyDataXqActivity = findViewById(R.id.jsz1_MyDataXqActivity);
        jsz2_MyDataXqActivity = findViewById(R.id.jsz2_MyDataXqActivity);
        zgz1_MyDataXqActivity = findViewById(R.id.zgz1_MyDataXqActivity);
        zgz2_MyDataXqActivity = findViewById(R.id.zgz2_MyDataXqActivity);
        zt_MyDataXqActivity = findViewById(R.id.zt_MyDataXqActivity);
        //返回
        back_MyDataXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //去修改
        xg_NoShopActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so it stays underneath the edit screen and reloads
                // in onResume when the user comes back.
                Intent intent = new Intent(MyDataXqActivity.this,MyDataActivity.class);
                startActivity(intent);
            }
        });
        //刷新
        sx_MyDataXqActivity = findViewById(R.id.sx_MyDataXqActivity);
        sx_MyDataXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(type);
                LoadDialog.show(MyDataXqActivity.this);
            }
        });
        //开始使用
        kssy_MyDataXqActivity = findViewById(R.id.kssy_MyDataXqActivity);
        kssy_MyDataXqActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before HomeActivity starts, and finish() removes this screen
                // from the back stack.
                write(true);
                Intent intent = new Intent(MyDataXqActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private TextView name_MyDataXqActivity;
    private TextView sex_MyDataXqActivity;
    private TextView id_MyDataXqActivity;
    private TextView grjj_MyDataXqActivity;
    private ImageView jsz1_MyDataXqActivity;
    private ImageView jsz2_MyDataXqActivity;
    private ImageView zgz1_MyDataXqActivity;
    private ImageView zgz2_MyDataXqActivity;
    private TextView zt_MyDataXqActivity;
    private TextView sx_MyDataXqActivity;
    private TextView kssy_MyDataXqActivity;

    //begin 存储数据
    private void write(Boolean login) {//存储的       Boolean
        // Same preferences file that read() takes the user id from; only the "login" key is
        // touched here.
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("login", login);
        // commit() writes synchronously, so the flag is already stored when the caller goes on to
        // start HomeActivity; the returned success value is ignored.
        edit.commit();
    }

    /**
     * Takes type as a parameter instead of reading the field, so the callback uses the value
     * passed in at the time of the call.
     */
    private void getData(final boolean type) {
        new GetCheckInfo(new GetCheckInfo.GetCheckInfoI() {
            @Override
            public void getCheckInfo_I(final int code, String message, final GetCheckInfoEntity.DataBean dataBean) {

                // runOnUiThread posts the view updates to the main thread, or runs them at once if
                // already on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any code other than 200 leaves every view as it was; only the dialog is
                        // dismissed.
                        if (code == 200) {
                            if (type) {
                                // Statuses 1, 2 and 3 hide the start button; any other value, such
                                // as 0 or 4, shows it.
                                if (dataBean.getStatus()== 1||dataBean.getStatus()== 2 || dataBean.getStatus() == 3) {
                                    kssy_MyDataXqActivity.setVisibility(View.GONE);
                                } else {
                                    kssy_MyDataXqActivity.setVisibility(View.VISIBLE);
                                }
                            }

                            name_MyDataXqActivity.setText(dataBean.getUsername());
                            id_MyDataXqActivity.setText(dataBean.getIdCode());
                            grjj_MyDataXqActivity.setText(dataBean.getInfo());
                            zt_MyDataXqActivity.setText(dataBean.getStatusMsg());

                            // Only gender 1 maps to R.string.nan; every other value, including 0,
                            // shows R.string.nv.
                            if (dataBean.getGender()==1){
                                sex_MyDataXqActivity.setText(getText(R.string.nan));
                            }else {
                                sex_MyDataXqActivity.setText(getText(R.string.nv));
                            }

                            Log.e("qwer111", "qwer     " + dataBean.getDriverLicenseFront());

                            // An empty URL skips the load, so the image view keeps whatever it
                            // showed before.
                            if (!dataBean.getDriverLicenseFront().equals("")){
                                Picasso.get().load(dataBean.getDriverLicenseFront()).into(jsz1_MyDataXqActivity);
                            }
                            if (!dataBean.getDriverLicenseBehind().equals("")){
                                Picasso.get().load(dataBean.getDriverLicenseBehind()).into(jsz2_MyDataXqActivity);
                            }
                            if (!dataBean.getSafetyLicenseFront().equals("")){
                                Picasso.get().load(dataBean.getSafetyLicenseFront()).into(zgz1_MyDataXqActivity);
                            }
                            if (!dataBean.getSafetyLicenseBehind().equals("")){
                                Picasso.get().load(dataBean.getSafetyLicenseBehind()).into(zgz2_MyDataXqActivity);
                            }
                        }
                        // Runs whatever the result code is, so the loading dialog never stays up
                        // after a reply.
                        LoadDialog.dismiss(MyDataXqActivity.this);
                    }
                });
            }
        }).getCheckInfo(read());
    }

    private int read() {
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", MODE_PRIVATE);
        // With no userId saved yet, -1 is returned and sent to the server unchanged.
        int userId = sharedPreferences.getInt("userId", -1);    //默认值为-1
        return userId;
    }
}

/*
 * Collects a phone number, an SMS code and a new password and sends them through ChangePwd, with
 * an optional earlier code request through GetphoneCode that carries the country code picked in
 * CountryActivity. Clicks on the four active views all land in onClick, which dispatches by view
 * id. Each network listener does its work inside runOnUiThread, so toasts, the dialog and finish
 * run on the main thread whichever thread the reply comes from. The loading dialog shown on submit
 * stays up until the ChangePwd listener dismisses it.
 */
package com.valrador.his.View.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.his.Mode.ChangePwd;
import com.valrador.his.Mode.GetphoneCode;
import com.valrador.his.R;
import com.valrador.his.SelectGuoJia.CountryActivity;
import com.valrador.his.Utils.CountDownTimerUtils;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;

/**
 * Forgotten / changed password: phone number, SMS code and the new password go to ChangePwd.
 * Opened from LoginActivity and SettingActivity.
 */
public class SetMiMaActivity extends BaseActivity implements View.OnClickListener {

    private EditText userCode_SetMiMaActivity, yzCode_SetMiMaActivity, password_SetMiMaActivity;
    private TextView back_SetMiMaActivity, getYz_SetMiMaActivity, tjBtn_SetMiMaActivity,
            select_tv_SetMiMaActivity, select_btn_SetMiMaActivity;

    /**
     * Goes only with the code request. "+1" applies until CountryActivity returns a choice.
     */
    private String countryNumber = "+1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mi_ma);
        initView();
    }

    /**
     * select_tv gets no listener; it only shows the name of the country chosen in
     * onActivityResult.
     */
    private void initView() {
        back_SetMiMaActivity = findViewById(R.id.back_SetMiMaActivity);
        userCode_SetMiMaActivity = findViewById(R.id.userCode_SetMiMaActivity);
        yzCode_SetMiMaActivity = findViewById(R.id.yzCode_SetMiMaActivity);
        getYz_SetMiMaActivity = findViewById(R.id.getYz_SetMiMaActivity);
        password_SetMiMaActivity = findViewById(R.id.password_SetMiMaActivity);
        tjBtn_SetMiMaActivity = findViewById(R.id.tjBtn_SetMiMaActivity);
        select_tv_SetMiMaActivity = findViewById(R.id.select_tv_SetMiMaActivity);
        select_btn_SetMiMaActivity = findViewById(R.id.select_btn_SetMiMaActivity);

        back_SetMiMaActivity.setOnClickListener(this);
        getYz_SetMiMaActivity.setOnClickListener(this);
        tjBtn_SetMiMaActivity.setOnClickListener(this);
        select_btn_SetMiMaActivity.setOnClickListener(this);
    }

    /**
     * Fields are checked in the order phone, code, password; the first empty one stops with its
     * toast. Input is trimmed, so whitespace-only counts as empty.
     */
    private void submit() {
        String userCode = userCode_SetMiMaActivity.getText().toString().trim();
        if (TextUtils.isEmpty(userCode)) {
            Toast.makeText(this, R.string.sjh_login, Toast.LENGTH_SHORT).show();
            return;
        }

        String yzCode = yzCode_SetMiMaActivity.getText().toString().trim();
        if (TextUtils.isEmpty(yzCode)) {
            Toast.makeText(this, R.string.yzm_login, Toast.LENGTH_SHORT).show();
            return;
        }

        String password = password_SetMiMaActivity.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.mm_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // Arguments go in this method's order (phone, password, code), not in the order the fields
        // were checked.
        changePwd(userCode, password, yzCode);
        // Dismissed in the changePwd callback.
        LoadDialog.show(this);
    }

    /**
     * Builds a ChangePwd with an inline listener and starts the request at once; the listener
     * receives the server's code and message.
     */
    private void changePwd(String phone, String password, String yzCode) {
        new ChangePwd(new ChangePwd.ChangePwdI() {
            @Override
            public void changePwd_I(final int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(SetMiMaActivity.this);
                        // Concatenating with an empty string always gives a non-null text; a null
                        // msg is shown as the word null.
                        Toast.makeText(SetMiMaActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        // Only code 200 closes the screen.
                        if (code == 200) {
                            // Closing returns to whichever screen opened this one; on any other
                            // code the fields keep their input for another try.
                            finish();
                        }
                    }
                });
            }
        }).changePwd(phone, password, yzCode);
    }

    /**
     * Only the phone field is checked here; the code and password fields may still be empty when
     * the code is requested.
     */
    private void getYzCode() {
        String userPhone = userCode_SetMiMaActivity.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            Toast.makeText(this, R.string.sjh_login, Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts right after the request is sent and does not wait for its
            // reply, so it runs whatever the outcome.
            getCode(userPhone);
            // 60 ticks of one second, started as soon as the request is sent.
            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(getYz_SetMiMaActivity, 60000, 1000);
            mCountDownTimerUtils.start();
        }
    }

    //begin 获取验证码
    private void getCode(final String phone) {
        // The reply's code is ignored and only its message is toasted. countryNumber is read when
        // the request starts, so a country picked later does not change a request already sent.
        new GetphoneCode(new GetphoneCode.GetphoneCodeI() {
            @Override
            public void getphoneCode_I(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SetMiMaActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).getphoneCode(phone, countryNumber);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing; select_tv has no listener, so it never reaches this
        // method.
        switch (v.getId()) {
            case R.id.back_SetMiMaActivity://返回
                finish();
                break;
            case R.id.getYz_SetMiMaActivity://获取验证码
                getYzCode();
                break;
            case R.id.tjBtn_SetMiMaActivity://提交
                submit();
                break;
            case R.id.select_btn_SetMiMaActivity://选择国家
                Intent intent = new Intent(this, CountryActivity.class);
                // Request code 12 must match the check in onActivityResult, or the chosen country
                // is never applied.
                startActivityForResult(intent, 12);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK are required, so leaving CountryActivity without a
        // choice keeps the previous country. Example: with no pick at all, code requests still
        // send "+1".
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The dialing code sent with later code requests is replaced here; the country name
            // only changes the label.
            countryNumber = bundle.getString("countryNumber");
            select_tv_SetMiMaActivity.setText(bundle.getString("countryName"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

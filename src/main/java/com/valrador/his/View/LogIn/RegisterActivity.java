/*
 * Registers an account by phone number in two steps: request an SMS code, then submit the code
 * with a password. The dial prefix in countryNumber starts as "+1" and is replaced when
 * CountryActivity returns a pick under request code 12. Both network calls send that prefix. A
 * code request starts a 60-second countdown on its button right away. Registration runs only after
 * local checks pass; its reply dismisses the loading dialog, shows the server message, and closes
 * the screen on code 200.
 */
package com.valrador.his.View.LogIn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.his.Mode.GetphoneCode;
import com.valrador.his.Mode.Register;
import com.valrador.his.R;
import com.valrador.his.SelectGuoJia.CountryActivity;
import com.valrador.his.Utils.CountDownTimerUtils;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText userCode_RegisterActivity, yzCdoe_RegisterActivity, password1_RegisterActivity, password2_RegisterActivity;
    private TextView getYz_RegisterActivity, zcBtn_RegisterActivity, xy_RegisterActivity,select_tv_RegisterActivity,select_btn_RegisterActivity;
    private ImageView back_RegisterActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

    }

    private void initView() {
        userCode_RegisterActivity = findViewById(R.id.userCode_RegisterActivity);
        yzCdoe_RegisterActivity = findViewById(R.id.yzCdoe_RegisterActivity);
        getYz_RegisterActivity = findViewById(R.id.getYz_RegisterActivity);
        password1_RegisterActivity = findViewById(R.id.password1_RegisterActivity);
        password2_RegisterActivity = findViewById(R.id.password2_RegisterActivity);
        zcBtn_RegisterActivity = findViewById(R.id.zcBtn_RegisterActivity);
        xy_RegisterActivity = findViewById(R.id.xy_RegisterActivity);
        select_tv_RegisterActivity = findViewById(R.id.select_tv_RegisterActivity);
        select_btn_RegisterActivity = findViewById(R.id.select_btn_RegisterActivity);

        getYz_RegisterActivity.setOnClickListener(this);
        zcBtn_RegisterActivity.setOnClickListener(this);
        xy_RegisterActivity.setOnClickListener(this);
        select_btn_RegisterActivity.setOnClickListener(this);

        //返回
        back_RegisterActivity = findViewById(R.id.back_RegisterActivity);
        back_RegisterActivity.setOnClickListener(this);
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing only that
     * field's toast; values are trimmed first, so whitespace-only input counts as empty.
     */
    private void submit() {
        // validate
        String userCode = userCode_RegisterActivity.getText().toString().trim();
        if (TextUtils.isEmpty(userCode)) {
            Toast.makeText(this, R.string.zh_register, Toast.LENGTH_SHORT).show();
            return;
        }

        String yzCode = yzCdoe_RegisterActivity.getText().toString().trim();
        if (TextUtils.isEmpty(yzCode)) {
            Toast.makeText(this, R.string.yzm_register, Toast.LENGTH_SHORT).show();
            return;
        }

        String password1 = password1_RegisterActivity.getText().toString().trim();
        if (TextUtils.isEmpty(password1)) {
            Toast.makeText(this, R.string.mm1_register, Toast.LENGTH_SHORT).show();
            return;
        }

        String password2 = password2_RegisterActivity.getText().toString().trim();
        if (TextUtils.isEmpty(password2)) {
            Toast.makeText(this, R.string.mm2_register, Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed passwords must match exactly; a mismatch shows a toast and sends no request.
        if (password1.equals(password2)) {
            register(userCode, password1, yzCode);
            // The dialog is dismissed in the register callback.
            LoadDialog.show(this);
        } else {
            Toast.makeText(this, R.string.lcmmbyz_register, Toast.LENGTH_SHORT).show();
        }
    }

    private void getYzCode() {
        String userPhone = userCode_RegisterActivity.getText().toString().trim();
        // An empty phone number gives a toast, with no request and no countdown.
        if (TextUtils.isEmpty(userPhone)){
            Toast.makeText(this, R.string.sjh_login, Toast.LENGTH_SHORT).show();
        }else {
            getCode(userPhone);
            // 60000 ms total with a 1000 ms tick gives 60 one-second steps on the code button; the
            // countdown starts without waiting for the server's reply.
            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(getYz_RegisterActivity, 60000, 1000);
            mCountDownTimerUtils.start();
        }
    }

    //begin 获取验证码
    private void getCode(final String phone) {
        new GetphoneCode(new GetphoneCode.GetphoneCodeI() {
            @Override
            public void getphoneCode_I(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of failing.
                        Toast.makeText(RegisterActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).getphoneCode(phone,countryNumber);
    }

    //begin 注册
    private void register(final String phone, String password, String yz) {
        new Register(new Register.RegisterI() {
            @Override
            public void register_I(final int code, final String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the code is checked, so the dialog closes on failure as
                        // well as on success.
                        LoadDialog.dismiss(RegisterActivity.this);
                        Toast.makeText(RegisterActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        // Only 200 closes the screen; on any other code the inputs stay so the
                        // user can try again.
                        if (code == 200){
                            finish();
                        }
                    }
                });
            }
        }).register(countryNumber,phone,password,yz);
    }

    /**
     * Defaults to "+1" until a country is picked, and is shared by getCode and register.
     */
    private String countryNumber = "+1";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.getYz_RegisterActivity://获取验证码
                getYzCode();
                break;
            case R.id.zcBtn_RegisterActivity://注册
                submit();
                break;
            case R.id.back_RegisterActivity://返回
                finish();
                break;
            case R.id.select_btn_RegisterActivity://选择国家
                Intent intent = new Intent(this, CountryActivity.class);
                // The request code 12 must match the check in onActivityResult, or the pick is
                // ignored.
                startActivityForResult(intent,12);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code leaves both the label and the prefix
        // unchanged.
        if (requestCode==12&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            // Later code requests and registrations use this prefix in place of the default.
            countryNumber = bundle.getString("countryNumber");
            select_tv_RegisterActivity.setText(countryName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Signs a user in with a phone number, a yzCode and a password, then routes them by the status the
 * server returns. Tapping getYz sends the phone and the selected countryNumber through
 * GetphoneCode and starts a 60-second countdown on that button. The select button opens
 * CountryActivity, whose result replaces countryNumber and its label. The login button validates
 * the three fields and calls Login. On code 200 it stores the login flag, userId and imId in the
 * anBaoUserInfo preferences, opens the screen the status picks and finishes. Permissions are
 * requested once, in onCreate.
 */
package com.valrador.his.View.LogIn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.his.Mode.GetphoneCode;
import com.valrador.his.Mode.Login;
import com.valrador.his.R;
import com.valrador.his.SelectGuoJia.CountryActivity;
import com.valrador.his.Utils.CountDownTimerUtils;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.Utils.PermissionsUtils;
import com.valrador.his.View.BaseActivity;
import com.valrador.his.View.Home.HomeActivity;
import com.valrador.his.View.Setting.SetMiMaActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText userCode_LoginActivity, yzCode_LoginActivity, password_LoginActivity;
    private TextView getYz_LoginActivity, toZc_LoginActivity, toWjmm_LoginActivity,
            logBtn_LoginActivity, xy_LoginActivity, select_tv_LoginActivity, select_btn_LoginActivity;

    /**
     * Dial prefix sent with every GetphoneCode request. It stays "+1" until CountryActivity
     * returns RESULT_OK under request code 12, and Login never receives it.
     */
    private String countryNumber = "+1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run after setContentView, because findViewById searches the layout that
        // setContentView inflated.
        initView();
        String[] permissions = new String[]
                {
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };
        // permissionsResult is an instance field initialized before onCreate runs, so it is
        // non-null here. A refusal only shows a toast, and every button stays active.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    private void initView() {
        userCode_LoginActivity = findViewById(R.id.userCode_LoginActivity);
        yzCode_LoginActivity = findViewById(R.id.yzCode_LoginActivity);
        getYz_LoginActivity = findViewById(R.id.getYz_LoginActivity);
        password_LoginActivity = findViewById(R.id.password_LoginActivity);
        toZc_LoginActivity = findViewById(R.id.toZc_LoginActivity);
        toWjmm_LoginActivity = findViewById(R.id.toWjmm_LoginActivity);
        logBtn_LoginActivity = findViewById(R.id.logBtn_LoginActivity);
        xy_LoginActivity = findViewById(R.id.xy_LoginActivity);
        select_tv_LoginActivity = findViewById(R.id.select_tv_LoginActivity);
        select_btn_LoginActivity = findViewById(R.id.select_btn_LoginActivity);

        getYz_LoginActivity.setOnClickListener(this);
        toZc_LoginActivity.setOnClickListener(this);
        toWjmm_LoginActivity.setOnClickListener(this);
        logBtn_LoginActivity.setOnClickListener(this);
        xy_LoginActivity.setOnClickListener(this);
        select_btn_LoginActivity.setOnClickListener(this);
    }

    /**
     * Fields are checked in screen order (phone, yzCode, password), and only the first empty one
     * is reported. Because of trim(), input made only of spaces counts as empty.
     */
    private void submit() {
        String userCode = userCode_LoginActivity.getText().toString().trim();
        if (TextUtils.isEmpty(userCode)) {
            Toast.makeText(this, R.string.sjh_login, Toast.LENGTH_SHORT).show();
            return;
        }

        String yzCode = yzCode_LoginActivity.getText().toString().trim();
        if (TextUtils.isEmpty(yzCode)) {
            Toast.makeText(this, R.string.yzm_login, Toast.LENGTH_SHORT).show();
            return;
        }

        String password = password_LoginActivity.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.mm_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog appears right after the request is started and is dismissed only
        // inside the Login callback, whatever code that callback carries.
        login(userCode, password, yzCode);
        LoadDialog.show(this);
    }

    /**
     * Arguments arrive as phone, password, code, the order Login.login takes them in.
     */
    private void login(String phone, String pwd, String yzCode) {
        new Login(new Login.LoginI() {
            @Override
            public void login_I(int code, String msg, int userId, int status, String statusMsg, String imId) {
                // runOnUiThread posts the work to the UI thread, which the dialog, the toasts and
                // startActivity need.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(LoginActivity.this);
                        // msg + "" yields the text "null" when msg is null instead of passing null
                        // on.
                        Toast.makeText(LoginActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                        // Any code other than 200 leaves the user on this screen with only the
                        // toast, so they can try again.
                        if (code == 200) {
                            // status picks the next screen: 1 opens MyDataActivity, 2 and 3 open
                            // MyDataXqActivity with extra "type" true or false, and any other
                            // value opens HomeActivity. Only that last path stores login as true;
                            // for example, status 3 writes login=false and opens MyDataXqActivity
                            // with type=false.
                            if (status == 1) {//待完善
                                write(false, userId, imId);
                                Intent intent = new Intent(LoginActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            } else if (status == 2) {
                                write(false, userId, imId);
                                Intent intent = new Intent(LoginActivity.this, MyDataXqActivity.class);
                                intent.putExtra("type", true);
                                startActivity(intent);
                            } else if (status == 3) {
                                write(false, userId, imId);
                                Intent intent = new Intent(LoginActivity.this, MyDataXqActivity.class);
                                intent.putExtra("type", false);
                                startActivity(intent);
                            } else {//进入应用
                                write(true, userId, imId);
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }
                            // This screen finishes only after a 200 reply, so going back from the
                            // next screen does not return here.
                            finish();
                        }
                    }
                });
            }
        }).login(phone, pwd, yzCode);
    }

    /**
     * 将用户信息写进SharePreference
     */
    private void write(Boolean b, int userId, String imId) {
        // Writes to the same anBaoUserInfo file that MyDataActivity.read() reads. commit() saves
        // synchronously, so userId is stored before the next activity is started.
        SharedPreferences mySharedPreferences = getSharedPreferences("anBaoUserInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("login", b);
        editor.putInt("userId", userId);
        editor.putString("imId", imId);
        editor.commit();
    }

    private void getYzCode() {
        String phone = userCode_LoginActivity.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.sjh_login, Toast.LENGTH_SHORT).show();
            return;
        }
        getCode(phone);
        // The countdown (60 000 ms total, 1 000 ms ticks, so 60 ticks) starts as soon as the
        // request is sent and does not wait for any reply.
        new CountDownTimerUtils(getYz_LoginActivity, 60 * 1000, 1000).start();
    }

    /**
     * The callback does not examine code here; the user sees msg as a toast whatever the outcome.
     */
    private void getCode(String phone) {
        new GetphoneCode(new GetphoneCode.GetphoneCodeI() {
            @Override
            public void getphoneCode_I(int code, String msg) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).getphoneCode(phone, countryNumber);
    }

    //权限申请结果
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(LoginActivity.this, "您有权限未通过，将影响程序运行", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Dispatches by view id. select_btn starts CountryActivity with request code 12, the same code
     * onActivityResult matches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getYz_LoginActivity://获取验证码
                getYzCode();
                break;
            case R.id.toZc_LoginActivity://注册
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.toWjmm_LoginActivity://忘记密码
                Intent intent = new Intent(this, SetMiMaActivity.class);
                startActivity(intent);
                break;
            case R.id.logBtn_LoginActivity://登陆
                submit();
                break;
            case R.id.select_btn_LoginActivity://选择国家
                Intent intent2 = new Intent(this, CountryActivity.class);
                startActivityForResult(intent2, 12);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request 12 updates the selection; a cancelled pick keeps the
        // previous countryNumber and label.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            countryNumber = bundle.getString("countryNumber");
            select_tv_LoginActivity.setText(countryName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Logs a user in with a phone number, a password and a verification code, and hands the server's
 * answer to a LoginI listener. login builds an OkHttpClient on first use, with a 5-second read
 * timeout, posts the three values as JSON under tel, password and code, and returns at once.
 * OkHttp calls back on a worker thread. On code 200 the listener gets four fields from the reply's
 * data; otherwise, and on failure, those slots hold -1 or null.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.LoginEntity;
import com.valrador.his.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Login {
    /**
     * Built on the first login call and reused afterwards.
     */
    private OkHttpClient client;
    private LoginI loginI;

    public Login(LoginI loginI) {
        this.loginI = loginI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }
    public interface LoginI {
        /**
         * id and status are -1, and statusMsg and im_id are null, whenever code is not 200,
         * including the -1 failure case; msg holds the server text or the exception message.
         */
        void login_I(int code,String msg, int id, int status, String statusMsg,String im_id);

    }
    public void login(String tel,String password,String verificationCode) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        params.put("tel", tel);
        params.put("password", password);
        // All three values are sent as given, with no local checks.
        params.put("code", verificationCode);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlLogin)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginI.login_I(-1, e.getMessage(), -1, -1, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                // The full raw reply is logged at error level before parsing.
                Log.e("s555dl", s);
                LoginEntity loginEntity = null;
                try {
                    loginEntity = gson.fromJson(s, LoginEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (loginEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = loginEntity.getCode();
                if (code == 200) {
                    // Reads four fields through getData(), so this branch relies on a 200 reply
                    // carrying a data object.
                    loginI.login_I(code,loginEntity.getMsg(), loginEntity.getData().getId(),loginEntity.getData().getStatus(),loginEntity.getData().getStatusMsg(),loginEntity.getData().getIm_id());
                } else {
                    // A rejection still forwards the server's msg, unlike GetCheckInfo, which
                    // drops it.
                    loginI.login_I(code,loginEntity.getMsg(), -1,-1,null,null);
                }
                call.cancel();
            }
        });
    }
}

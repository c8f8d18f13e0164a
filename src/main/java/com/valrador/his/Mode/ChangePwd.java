/*
 * Resets a password by posting tel, the new password and a code as JSON to Urls.urlChangePwd, then
 * passing the server's code and msg to the ChangePwdI listener. The OkHttp client is made on first
 * use with a 5 second read timeout. Failures are logged under the tag s1234 and then reported as
 * code -1; replies that carry no JSON count as failures because onResponse routes them through
 * onFailure. The listener is called on an OkHttp worker thread.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetphoneCodeEntity;
import com.valrador.his.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChangePwd {
    private OkHttpClient client;
    private ChangePwd.ChangePwdI changePwdI;

    public ChangePwd(ChangePwd.ChangePwdI changePwdI) {
        this.changePwdI = changePwdI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public void changePwd(final String tel, final String password, final String code) {
        if (client == null) createClient();
        Map<String, Object> params = new HashMap<>();
        params.put("tel", tel);
        params.put("password", password);
        params.put("code", code);
        Gson gson = new Gson();
        String json = gson.toJson(params);

        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder()
                .url(Urls.urlChangePwd)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs for both transport errors and the no-JSON path, so each failure is logged
                // once before the listener hears of it.
                Log.e("s1234", "" + e.getMessage());
                changePwdI.changePwd_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                GetphoneCodeEntity getphoneCodeEntity = null;
                try {
                    getphoneCodeEntity = gson.fromJson(s, GetphoneCodeEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (getphoneCodeEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                // This int code is the server's status and shadows the String code parameter of
                // the same name inside the callback.
                int code = getphoneCodeEntity.getCode();
                // Any parsed code is forwarded with msg; the listener must tell success from
                // rejection.
                changePwdI.changePwd_I(code, getphoneCodeEntity.getMsg());
                call.cancel();
            }
        });
    }

    public interface ChangePwdI {
        void changePwd_I(int code, String msg);
    }


}

/*
 * Registers an account by posting region, phone number, password and verification code as JSON to
 * the register endpoint, then reports the server's code and message through the RegisterI
 * listener. register builds the client on first use, enqueues the request and returns at once, and
 * the answer arrives later on an OkHttp background thread. The raw reply is logged before parsing,
 * so it appears in the log even when it cannot be parsed. A transport error or a reply that is not
 * JSON reaches the listener as -1 with an exception message.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.RegisterEntity;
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

public class Register {
    private RegisterI registerI;
    private OkHttpClient client;

    public Register(RegisterI registerI) {
        this.registerI = registerI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void register(String region, String tel, String password, String verificationCode) {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("region", region);
        sendMap.put("tel", tel);
        sendMap.put("password", password);
        // The verificationCode argument is sent under the key "code". With code "4567" the body
        // holds "code":"4567" next to region, tel and password, in HashMap order.
        sendMap.put("code", verificationCode);
        final Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        RequestBody body = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlRegister).post(body).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Reached on network or timeout errors, and also from onResponse when the body is
                // not JSON, in which case the message includes the HTTP status.
                registerI.register_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("s5555", "onResponse: " + str);
                RegisterEntity registerEntity = null;
                try {
                    registerEntity = gson.fromJson(str, RegisterEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (registerEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = registerEntity.getCode();
                // Both branches pass the same values, so every parsed reply reaches the listener
                // as its code and msg whatever the code is.
                if (code == 200) {

                    registerI.register_I(code, registerEntity.getMsg());
                } else {
                    registerI.register_I(code, registerEntity.getMsg());
                }
                call.cancel();
            }
        });
    }

    public interface RegisterI {
        void register_I(int code, String msg);
    }
}

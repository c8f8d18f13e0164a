/*
 * Posts a JSON body with id, avatar and a fixed type of 2 to Urls.urlChangeAvatar and hands the
 * resulting code and message to the ChangeAvatarI listener. The client is created on the first
 * changeAvatar call with a 5 second read timeout and reused afterwards. The reply is parsed as
 * GetphoneCodeEntity, and only its code and msg are used. Failures, including replies with no
 * JSON, reach the listener as code -1 with the exception message, on OkHttp's background thread.
 */
package com.valrador.his.Mode;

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

public class ChangeAvatar {
    private OkHttpClient client;
    private ChangeAvatar.ChangeAvatarI changeAvatarI;

    public ChangeAvatar(ChangeAvatar.ChangeAvatarI changeAvatarI) {
        this.changeAvatarI = changeAvatarI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public void changeAvatar(int id, String avatar) {
        if (client == null) createClient();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("avatar", avatar);
        // type is always 2 here; the caller cannot change it.
        params.put("type", 2);
        Gson gson = new Gson();
        String json = gson.toJson(params);

        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder()
                .url(Urls.urlChangeAvatar)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached from onResponse when the body holds no JSON, so -1 covers both
                // cases.
                changeAvatarI.changeAvatar_I(-1, e.getMessage());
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
                int code = getphoneCodeEntity.getCode();
                // Every parsed code, success or not, is forwarded with the server's msg; the
                // listener decides what counts as success.
                changeAvatarI.changeAvatar_I(code, getphoneCodeEntity.getMsg());
                call.cancel();
            }
        });
    }

    public interface ChangeAvatarI {
        void changeAvatar_I(int code, String msg);
    }

}

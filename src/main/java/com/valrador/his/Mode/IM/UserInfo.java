/*
 * Looks up one user's details on the server. userInfo posts the user ID as JSON to
 * Urls.urlUserInfo in the background and passes the parsed UserInfoEntity.DataBean to the
 * UserInfoI listener. The OkHttp client is created on the first request and kept for later
 * requests on the same instance. A failed request reaches the listener as -1 with null data.
 */
package com.valrador.his.Mode.IM;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.UserInfoEntity;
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

public class UserInfo {
    private OkHttpClient client;
    private UserInfoI userInfoI;

    /**
     * Every callback from this instance goes to this listener.
     */
    public UserInfo(UserInfoI userInfoI) {
        this.userInfoI = userInfoI;
    }

    public interface UserInfoI {
        /**
         * data is usable only when code is 200. On -1 it is null. The callback runs on an OkHttp
         * worker thread.
         */
        void userInfo_I(int code, UserInfoEntity.DataBean data);
    }

    public void createClient() {
        // Only the read timeout is set, at 5 seconds. A repeat call replaces the client.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void userInfo(String userId) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("userId", userId);// 用户ID
        final Gson gson = new Gson();
        // For userId "u1", the body sent is {"userId":"u1"}.
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlUserInfo).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The failure reason, including the HTTP status text built in onResponse, is not
                // passed on.
                userInfoI.userInfo_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                UserInfoEntity entity = null;
                try {
                    entity = gson.fromJson(string, UserInfoEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (entity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = entity.getCode();
                // Only code 200 produces a callback. For any other code, the caller hears nothing.
                if (code == 200) {
                    userInfoI.userInfo_I(code, entity.getData());
                }
                call.cancel();
            }
        });
    }
}

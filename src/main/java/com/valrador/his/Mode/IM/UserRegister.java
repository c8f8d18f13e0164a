/*
 * Registers a user with the server. userRegister posts the user's ID, name and avatar as JSON to
 * Urls.urlUserRegister in the background and passes the parsed UserRegisterEntity.DataBean to the
 * UserRegisterI listener. The OkHttp client is created on the first call and reused for later
 * calls on the same instance. A failed request, or a reply with no JSON, reaches the listener as
 * -1 with null data.
 */
package com.valrador.his.Mode.IM;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.UserRegisterEntity;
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

public class UserRegister {
    private OkHttpClient client;
    private UserRegisterI userRegisterI;

    /**
     * All requests made through this instance report to this one listener.
     */
    public UserRegister(UserRegisterI userRegisterI) {
        this.userRegisterI = userRegisterI;
    }

    public void createClient() {
        // Only the read timeout is set, at 5 seconds. Calling this again replaces the shared
        // client.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void userRegister(String id, String name, String avatar) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("id", id);// id: 用户ID（唯一标识）
        map.put("name", name);// name: 用户名
        // avatar is sent exactly as given. For id "u1", name "Ann" and avatar "a.png", the body
        // has those three keys in HashMap order.
        map.put("avatar", avatar);// avatar 用户头像
        // The variable is final so the anonymous Callback can capture it to parse the reply.
        final Gson gson = new Gson();
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlUserRegister).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is dropped, so every failure reaches the listener as -1 with
                // null.
                userRegisterI.userRegister_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() buffers the whole body, and the body can be read only once.
                String string = response.body().string();
                UserRegisterEntity entity = null;
                try {
                    entity = gson.fromJson(string, UserRegisterEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (entity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = entity.getCode();
                // Of the JSON codes only 200 reaches the listener; a failed request reaches it as -1.
                if (code == 200) {
                    userRegisterI.userRegister_I(code, entity.getData());
                }
                call.cancel();
            }
        });
    }

    public interface UserRegisterI {
        /**
         * This is called on an OkHttp worker thread. data is null when code is -1 and is set only
         * when the call carries 200.
         */
        void userRegister_I(int code, UserRegisterEntity.DataBean data);
    }
}

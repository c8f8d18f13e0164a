/*
 * Creates a chat group on the server. groupCreate turns the group ID, name and member list into
 * JSON, posts it to Urls.urlGroupCreate in the background, and reports through the GroupCreateI
 * listener given to the constructor. The OkHttp client is built on the first request and reused by
 * later requests on the same instance. The reply is parsed into GetphoneCodeEntity, and a
 * transport error reaches the listener as code -1 with the exception's message.
 */
package com.valrador.his.Mode.IM;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetphoneCodeEntity;
import com.valrador.his.Urls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GroupCreate {
    private OkHttpClient client;
    private GroupCreateI groupCreateI;

    /**
     * Every callback from every request made through this instance goes to this one listener.
     */
    public GroupCreate(GroupCreateI groupCreateI) {
        this.groupCreateI = groupCreateI;
    }

    public interface GroupCreateI {
        /**
         * OkHttp runs this on its own worker thread, not the Android main thread, so any UI work
         * must be posted back to the main thread.
         */
        void groupCreate_I(int code, String msg);
    }

    public void createClient() {
        // Only the read timeout is set, at 5 seconds; the connect and write timeouts keep OkHttp's
        // defaults. Calling this again replaces the shared client.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void groupCreate(String id, String name, ArrayList<String> members) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("id", id);// 群组ID（唯一标识）
        map.put("name", name);// 群名称
        map.put("members", members);// 群成员用户ID集合
        // The variable is final so the anonymous Callback below can capture it and parse the reply
        // with it.
        final Gson gson = new Gson();
        // For id "g1", name "Team" and members ["u1","u2"], this gives an object with three keys
        // and members as a JSON array. Key order follows the HashMap, not the order of the put
        // calls.
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlGroupCreate).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The message can be the text built in onResponse below, for example "No JSON in
                // the reply (HTTP 502)".
                groupCreateI.groupCreate_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory, and the body can be read only once.
                String string = response.body().string();
                GetphoneCodeEntity entity = null;
                try {
                    entity = gson.fromJson(string, GetphoneCodeEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (entity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = entity.getCode();
                // Of the body's codes the listener hears only 200; a failed request reaches it as -1.
                if (code == 200) {
                    groupCreateI.groupCreate_I(code, entity.getMsg());
                }
                call.cancel();
            }
        });
    }
}

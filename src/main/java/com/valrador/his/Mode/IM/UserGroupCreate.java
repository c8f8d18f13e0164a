/*
 * Creates a group for a user on the server. userGroupCreate posts the group ID, name, member list
 * and imId as JSON to Urls.urlUserGroupCreate in the background. The OkHttp client is built on the
 * first call and reused after that. The raw reply is logged, then parsed into GetphoneCodeEntity.
 * The GroupCreate-style filtering is not applied, so the UserGroupCreateI listener hears every
 * parsed code as well as -1 for a failed request.
 */
package com.valrador.his.Mode.IM;

import android.util.Log;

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

public class UserGroupCreate {
    private OkHttpClient client;
    private UserGroupCreateI userGroupCreateI;

    /**
     * All results from this instance go to this one listener.
     */
    public UserGroupCreate(UserGroupCreateI userGroupCreateI) {
        this.userGroupCreateI = userGroupCreateI;
    }

    public interface UserGroupCreateI {
        /**
         * This is called on an OkHttp worker thread. code is either -1 for a failed request or
         * whatever the reply's JSON holds.
         */
        void userGroupCreate_I(int code, String msg);
    }

    public void createClient() {
        // Only the read timeout is set, at 5 seconds. Calling this again swaps in a new client.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * members is serialized as a JSON array. For members ["u1","u2"] and imId "x9", the body
     * carries the keys id, name, members and imId, in HashMap order.
     */
    public void userGroupCreate(String id, String name, ArrayList<String> members, String imId) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("id", id);
        map.put("name", name);
        map.put("members", members);
        map.put("imId", imId);
        final Gson gson = new Gson();
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlUserGroupCreate).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // For a non-JSON reply, the message includes the HTTP status, for example "No JSON
                // in the reply (HTTP 500)".
                userGroupCreateI.userGroupCreate_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                // The body is logged under the tag "ssl" before parsing, so replies that fail to
                // parse still appear in the Android log.
                Log.e("ssl", string);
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
                // Every code from the JSON body reaches the listener. The HTTP status is not
                // checked.
                userGroupCreateI.userGroupCreate_I(code, entity.getMsg());
                call.cancel();
            }
        });
    }
}

/*
 * Asks the server about a user's relation to a group. userGroupIf posts a group ID and an imId as
 * JSON to Urls.urlUserGroupIf in the background and returns the reply's data string through the
 * UserGroupIfI listener. The OkHttp client is created on the first call and reused after that. The
 * reply is logged, then parsed into UserGroupIfEntity. A failed request reaches the listener as -1
 * with null data, and any parsed code is passed on unchanged.
 */
package com.valrador.his.Mode.IM;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.UserGroupIfEntity;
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

public class UserGroupIf {
    private OkHttpClient client;
    private UserGroupIfI userGroupIfI;

    /**
     * This listener receives the results of all requests made through this instance.
     */
    public UserGroupIf(UserGroupIfI userGroupIfI) {
        this.userGroupIfI = userGroupIfI;
    }

    public interface UserGroupIfI {
        /**
         * This runs on an OkHttp worker thread. data is a plain string taken from the reply and is
         * null when code is -1.
         */
        void userGroupIf_I(int code, String data);
    }

    public void createClient() {
        // The read timeout is 5 seconds, and the connect and write timeouts keep OkHttp's
        // defaults.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * Posts to userGroupIf.
     */
    public void userGroupIf(String groupId, String imId) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("groupId", groupId);// 群组ID（唯一标识）
        map.put("imId", imId);
        final Gson gson = new Gson();
        // The key here is groupId, not id as in the group requests. For groupId "g7" and imId
        // "x9", the body carries both keys.
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlUserGroupIf).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is discarded, so a lost connection and a reply with no JSON
                // both look the same to the listener.
                userGroupIfI.userGroupIf_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                // The body is logged under the tag "ss2" before parsing, so malformed replies
                // still show up in the Android log.
                Log.e("ss2", string);
                UserGroupIfEntity entity = null;
                try {
                    entity = gson.fromJson(string, UserGroupIfEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (entity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = entity.getCode();
                // Every code reaches the listener; the callers close their dialog on any reply.
                userGroupIfI.userGroupIf_I(code, entity.getData());
                call.cancel();
            }
        });
    }
}

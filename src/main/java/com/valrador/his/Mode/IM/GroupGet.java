/*
 * Fetches a group's data from the server. groupGet posts the group ID as JSON to Urls.urlGroupGet
 * in the background and passes the parsed list of GroupGetEntity.DataBean items to the GroupGetI
 * listener. The OkHttp client is created on the first call and shared by later calls on the same
 * instance. A failed request reaches the listener as code -1 with a null list.
 */
package com.valrador.his.Mode.IM;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GroupGetEntity;
import com.valrador.his.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GroupGet {
    private OkHttpClient client;
    private GroupGetI groupGetI;

    public GroupGet(GroupGetI groupGetI) {
        this.groupGetI = groupGetI;
    }

    public interface GroupGetI {
        /**
         * The list is meaningful only when code is 200. On -1 it is null, so callers must check
         * the code before they use it.
         */
        void groupGet_I(int code, List<GroupGetEntity.DataBean> data);
    }

    public void createClient() {
        // Only the read timeout is set, at 5 seconds. Calling this again replaces the client.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void groupGet(String id) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("id", id);// 群组ID（唯一标识）
        final Gson gson = new Gson();
        // For id "g7", the body sent is {"id":"g7"}.
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlGroupGet).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is dropped, including the no-JSON one built in onResponse. The
                // listener gets only -1 and null and cannot see why the request failed.
                groupGetI.groupGet_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory as a single string, and it can be read only
                // once.
                String string = response.body().string();
                GroupGetEntity entity = null;
                try {
                    entity = gson.fromJson(string, GroupGetEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (entity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = entity.getCode();
                if (code == 200) {
                    // Passes the data field from the parsed reply. The rest of the entity is
                    // discarded.
                    groupGetI.groupGet_I(code, entity.getData());
                }
                call.cancel();
            }
        });
    }
}

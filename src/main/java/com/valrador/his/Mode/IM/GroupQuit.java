/*
 * Removes one member from a group on the server. groupQuit posts the group ID and member ID as
 * JSON to Urls.urlGroupQuit in the background and hands the result to the GroupQuitI listener
 * given to the constructor. The OkHttp client is created on the first call and reused after that.
 * The reply is parsed into GetphoneCodeEntity, and a transport or parse failure reaches the
 * listener as -1 with a message.
 */
package com.valrador.his.Mode.IM;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetphoneCodeEntity;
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

public class GroupQuit {
    private OkHttpClient client;
    private GroupQuitI groupQuitI;

    /**
     * All requests made through this object report to this one listener.
     */
    public GroupQuit(GroupQuitI groupQuitI) {
        this.groupQuitI = groupQuitI;
    }


    public interface GroupQuitI {
        /**
         * This runs on an OkHttp worker thread, not the Android main thread.
         */
        void groupQuit_I(int code, String msg);
    }

    public void createClient() {
        // The read timeout is 5 seconds, and the other timeouts keep OkHttp's defaults.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }


    public void groupQuit(String id, String member) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("id", id);// 群组ID（唯一标识）
        map.put("member", member);// 群成员ID
        // The variable is final so the anonymous Callback can use it to parse the reply.
        final Gson gson = new Gson();
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlGroupQuit).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // When reached from onResponse, the message reads like "No JSON in the reply (HTTP
                // 404)".
                groupQuitI.groupQuit_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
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
                // Any code other than 200 produces no callback for this request.
                if (code == 200) {
                    groupQuitI.groupQuit_I(code, entity.getMsg());
                }
                call.cancel();
            }
        });
    }
}

/*
 * Asks the server to dismiss a group. groupDismiss posts the group ID and one member ID as JSON to
 * Urls.urlGroupDismiss without blocking. The outcome goes to the GroupDismissI listener given to
 * the constructor. The OkHttp client is created on first use and kept in a field for later calls
 * on the same instance. The JSON reply is read as a GetphoneCodeEntity, and only its code and
 * message are used.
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

public class GroupDismiss {
    private OkHttpClient client;
    private GroupDismissI groupDismissI;

    /**
     * This listener receives the result of every request this instance sends.
     */
    public GroupDismiss(GroupDismissI groupDismissI) {
        this.groupDismissI = groupDismissI;
    }

    public interface GroupDismissI {
        /**
         * This is called on an OkHttp worker thread. Code -1 means the request failed or the reply
         * held no JSON, and msg then carries the exception text.
         */
        void groupDismiss_I(int code, String msg);
    }

    public void createClient() {
        // Sets a 5-second read timeout. A second call discards the earlier client.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * member is sent as a single ID string, not a list.
     */
    public void groupDismiss(String id, String member) {
        if (client == null) {
            createClient();
        }
        HashMap map = new HashMap();
        map.put("id", id);// 群组ID（唯一标识）
        map.put("member", member);// 群成员ID
        final Gson gson = new Gson();
        String encodeJsonParam = gson.toJson(map);
        RequestBody body = RequestBody.create(Urls.JSON, encodeJsonParam);
        Request request = new Request.Builder().url(Urls.urlGroupDismiss).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A reply with no JSON also ends up here, because onResponse calls this method
                // directly.
                groupDismissI.groupDismiss_I(-1, e.getMessage());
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
                // The listener is called only for code 200. For any other code, this request
                // reports nothing.
                if (code == 200) {
                    groupDismissI.groupDismiss_I(code, entity.getMsg());
                }
                call.cancel();
            }
        });
    }

}

/*
 * Fetches one check record by id and passes it to the listener given at construction. getCheckInfo
 * builds an OkHttpClient on first use, with a 5-second read timeout, posts the id as JSON and
 * returns at once. OkHttp later runs the callback on a worker thread, and that callback calls
 * GetCheckInfoI exactly once. Transport errors and bodies that do not parse both arrive as code -1
 * with a message; a parsed reply passes on its own code, with msg and data only for 200.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetCheckInfoEntity;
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

public class GetCheckInfo {
    /**
     * Created by the first getCheckInfo call and reused by later calls on this instance; calling
     * createClient again replaces it.
     */
    private OkHttpClient client;
    private GetCheckInfoI getCheckInfoI;

    public GetCheckInfo(GetCheckInfoI getCheckInfoI) {
        this.getCheckInfoI = getCheckInfoI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * Called on an OkHttp worker thread, not the thread that started the request, so a listener
     * that updates views must switch threads itself.
     */
    public interface GetCheckInfoI {
        void getCheckInfo_I(int code, String msg, GetCheckInfoEntity.DataBean data);

    }

    public void getCheckInfo(int id) {
        if (client == null) {
            this.createClient();
        }
        // For id 12 the JSON body sent is {"id":12}.
        HashMap params = new HashMap();
        params.put("id", id);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlGetCheckInfo)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a reply with no server code; data is always null here.
                getCheckInfoI.getCheckInfo_I(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                GetCheckInfoEntity getCheckInfoEntity = null;
                try {
                    getCheckInfoEntity = gson.fromJson(s, GetCheckInfoEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (getCheckInfoEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = getCheckInfoEntity.getCode();
                // Only code 200 forwards msg and data; any other server code arrives with both
                // null, so the server's message for a rejection is dropped.
                if (code == 200) {
                    getCheckInfoI.getCheckInfo_I(code, getCheckInfoEntity.getMsg(), getCheckInfoEntity.getData());
                } else {
                    getCheckInfoI.getCheckInfo_I(code, null, null);
                }
                // Reached only when the body parsed, because the early return above skips it.
                call.cancel();
            }
        });
    }
}

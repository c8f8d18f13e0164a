/*
 * Fetches one detail record by id from the system-detail endpoint with a JSON POST and delivers it
 * through the SystemDetailI listener. systemDetail creates the client on first use, enqueues the
 * request and returns, and the listener is called later on an OkHttp background thread. The data
 * object is handed over only when the parsed code is 200. Any other parsed code comes with null,
 * and a failed call or a body that is not JSON comes as -1 with null.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.SystemDetailEntity;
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

public class SystemDetail {
    private SystemDetailI systemDetailI;
    private OkHttpClient client;

    public SystemDetail(SystemDetailI systemDetailI) {
        this.systemDetailI = systemDetailI;

    }

    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void systemDetail(int id) {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        // With id 3 the body is {"id":3}.
        sendMap.put("id", id);
        final Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        RequestBody body = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlSystemDetail).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No message is passed, so callers learn only that the code is -1. The exception
                // is discarded, including the HTTP status that onResponse adds to it.
                systemDetailI.systemDetail_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                SystemDetailEntity systemDetailEntity = null;
                try {
                    systemDetailEntity = gson.fromJson(str, SystemDetailEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (systemDetailEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = systemDetailEntity.getCode();
                if (code == 200) {
                    // getData's result is forwarded as is. The null check above covers the whole
                    // reply, not this field.
                    SystemDetailEntity.DataBean data = systemDetailEntity.getData();
                    systemDetailI.systemDetail_I(code, data);
                } else {
                    systemDetailI.systemDetail_I(code, null);
                }
                call.cancel();
            }
        });
    }

    public interface SystemDetailI {
        void systemDetail_I(int code, SystemDetailEntity.DataBean data);
    }
}

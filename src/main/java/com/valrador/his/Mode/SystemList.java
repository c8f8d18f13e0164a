/*
 * Requests a list of records from the system-list endpoint with a fixed JSON filter and returns
 * them through the SystemListI listener. systemList takes no arguments, creates the client on its
 * first call and enqueues the request, and the listener runs later on an OkHttp background thread.
 * A parsed code of 200 comes with the reply's list and any other parsed code with null. A failed
 * call or a body that is not JSON comes with -1 and null, so callers should check the code before
 * the list.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.SystemListEntity;
import com.valrador.his.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SystemList {
    private SystemListI systemListI;
    private OkHttpClient client;

    public SystemList(SystemListI systemListI) {
        this.systemListI = systemListI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void systemList() {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        // The value is constant, so every call sends the same body, {"type":2}.
        sendMap.put("type", 2);
        final Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        RequestBody body = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlSystemList).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is not passed on. A timeout after the 5 second read limit, a lost
                // connection and an unparseable body all look the same to the listener.
                systemListI.systemList_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();

                SystemListEntity systemListEntity = null;
                try {
                    systemListEntity = gson.fromJson(str, SystemListEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (systemListEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = systemListEntity.getCode();
                if (code == 200) {
                    List<SystemListEntity.DataBean> data = systemListEntity.getData();
                    // The list from the reply is forwarded as is; it is not copied or checked for
                    // emptiness here.
                    systemListI.systemList_I(code, data);
                } else {
                    systemListI.systemList_I(code, null);
                }
                call.cancel();
            }
        });
    }

    public interface SystemListI {
        void systemList_I(int code, List<SystemListEntity.DataBean> lists);
    }
}

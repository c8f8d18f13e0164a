/*
 * Looks up a guard's details for a user id and gives them to a GuardInfoI listener. guardInfo
 * creates the OkHttpClient on first use, with a 5-second read timeout, sends the id under the key
 * uid in a JSON POST, and returns before the reply. The callback runs later on an OkHttp worker
 * thread. The listener gets -1 and null for transport errors and non-JSON bodies, or the server's
 * code with data present only for 200.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GuardInfoEntity;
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

public class GuardInfo {
    /**
     * Lazily created by guardInfo and reused for later requests on this instance.
     */
    private OkHttpClient client;
    private GuardInfoI guardInfoI;

    public GuardInfo(GuardInfoI guardInfoI) {
        this.guardInfoI = guardInfoI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * Called on an OkHttp worker thread, not the caller's thread.
     */
    public interface GuardInfoI {
        void guardInfo_I(int code, GuardInfoEntity.DataBean data);

    }

    public void guardInfo(int id) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // The id, and further down the finished JSON, are logged at error level before the request
        // is queued.
        Log.e("s123456", id + "");
        // The key is uid, while GuardInfo2 sends its int under id; id 9 gives {"uid":9}.
        params.put("uid", id);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlGuardInfo)
                .post(requestBody)
                .build();
        Log.e("s123456", json);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                guardInfoI.guardInfo_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                GuardInfoEntity guardInfoEntity = null;
                try {
                    guardInfoEntity = gson.fromJson(s, GuardInfoEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (guardInfoEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                // Logged only after a successful parse, so bodies that fail to parse never reach
                // this line.
                Log.e("sss123", s);
                int code = guardInfoEntity.getCode();
                if (code == 200) {
                    guardInfoI.guardInfo_I(code, guardInfoEntity.getData());
                } else {
                    // A non-200 code still reaches the listener, with data null.
                    guardInfoI.guardInfo_I(code, null);
                }
                call.cancel();
            }
        });
    }
}

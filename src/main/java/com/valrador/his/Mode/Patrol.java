/*
 * Sends a user id to the patrol endpoint as a JSON POST and returns the outcome through the
 * PatrolI listener given to the constructor. patrol builds the body, creates the HTTP client on
 * first use and enqueues the request. The callback then runs on an OkHttp background thread, not
 * on the caller's thread. A parsed reply with code 200 reports that code with the reply's data,
 * and any other parsed code reports the code with null; a transport error or a body that is not
 * JSON reports -1 with null.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.PatrolEntity;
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

public class Patrol {
    private PatrolI patrolI;
    private OkHttpClient client;

    public Patrol(PatrolI patrolI) {
        this.patrolI = patrolI;
    }

    public void createClient() {
        // Only the read timeout is set, to 5 seconds, and the other timeouts keep OkHttp's
        // defaults. Calling this again replaces the client that later requests use.
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void patrol(int uid) {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("uid", uid);
        final Gson gson = new Gson();
        // With uid 7 the body is {"uid":7}.
        String json = gson.toJson(sendMap);
        RequestBody body = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlPatrol).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is not passed on, so a listener cannot tell a network error from
                // an unreadable body: both arrive as -1 with null data.
                patrolI.patrol_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("mrxl", str);
                PatrolEntity patrolEntity = null;
                try {
                    patrolEntity = gson.fromJson(str, PatrolEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (patrolEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = patrolEntity.getCode();
                if (code == 200) {
                    patrolI.patrol_I(code, patrolEntity.getData());
                } else {
                    patrolI.patrol_I(code, null);
                }
                call.cancel();
            }
        });
    }

    public interface PatrolI {
        void patrol_I(int code, PatrolEntity.DataBean data);
    }
}

/*
 * Two request methods share one lazily created OkHttpClient, with a 5-second read timeout, and one
 * listener. Each method builds a JSON body, posts it to the same URL and returns before the reply.
 * On an OkHttp worker thread the reply is parsed as OnlineEntity and handed to online_I.
 * onlineSet's body carries an id and an online value; onlineCha's carries only the id. Failures
 * and non-JSON bodies yield -1 with the exception text; parsed replies yield the server's code and
 * msg, with data only on 200.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.OnlineEntity;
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

/**
 * Sets or queries a guard's online state. Both operations post to api/guard/online and reply
 * through online_I.
 */
public class Online {
    /**
     * Created by whichever of onlineSet or onlineCha runs first, then shared by both.
     */
    private OkHttpClient client;
    private OnlineI onlineI;


    public Online(OnlineI onlineI) {
        this.onlineI = onlineI;
    }

    /**
     * Private here, unlike the other request classes, so only the two request methods can create
     * the client.
     */
    private void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * online_I answers both set and query requests. The arguments do not show which request
     * produced a reply.
     */
    public interface OnlineI {
        void online_I(int code,String msg,OnlineEntity.DataBean data);

    }
    /*
    Sets the online state.
     */
    public void onlineSet(int uid, int online) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // The uid parameter is sent under the key id; uid 3 with online 1 gives a body with id 3
        // and online 1.
        params.put("id", uid);
        params.put("online", online);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlOnline)
                .post(requestBody)
                .build();
        // Replies to overlapping set and query calls arrive in whatever order the server answers,
        // each on a worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onlineI.online_I(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                // Uses the same log tag as Login and onlineCha, so the tag alone does not show
                // which request a line came from.
                Log.e("s555dl", s);
                OnlineEntity onlineEntity = null;
                try {
                    onlineEntity = gson.fromJson(s, OnlineEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (onlineEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = onlineEntity.getCode();
                if (code == 200) {
                    // data is forwarded only for 200; other codes pass null but keep msg.
                    onlineI.online_I(code,onlineEntity.getMsg(), onlineEntity.getData());
                } else {
                    onlineI.online_I(code,onlineEntity.getMsg(), null);
                }
                // Reached only when the body parsed.
                call.cancel();
            }
        });
    }

    /*
    Queries the online state.
     */
    public void onlineCha(int uid) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // Only id is sent; apart from the missing online key, this request is the same as
        // onlineSet's.
        params.put("id", uid);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlOnline)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure arrives through the same listener method as a failed set, with the
                // same -1 code.
                onlineI.online_I(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("s555dl", s);
                OnlineEntity onlineEntity = null;
                try {
                    onlineEntity = gson.fromJson(s, OnlineEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (onlineEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = onlineEntity.getCode();
                if (code == 200) {
                    // Same handling as onlineSet: data only for 200, and msg always.
                    onlineI.online_I(code,onlineEntity.getMsg(), onlineEntity.getData());
                } else {
                    onlineI.online_I(code,onlineEntity.getMsg(), null);
                }
                call.cancel();
            }
        });
    }
}

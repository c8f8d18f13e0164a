/*
 * Fetches a list of guard positions for a user id and passes it to a GuardsPositionI listener.
 * guardsPosition creates the client on first use, with a 5-second read timeout, posts {"uid": uid}
 * and returns. The reply is handled later on an OkHttp worker thread. Unlike the other request
 * classes here, a parsed reply forwards getData() for every code, not only 200, so the listener
 * must check code before using the list.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GuardsPositionEntity;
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

public class GuardsPosition {
    /**
     * Lazily built by guardsPosition and reused by later calls.
     */
    private OkHttpClient client;
    private GuardsPositionI guardsPositionI;

    public GuardsPosition(GuardsPositionI guardsPositionI) {
        this.guardsPositionI = guardsPositionI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public interface GuardsPositionI {
        /**
         * data is null for -1; for a parsed reply it is whatever the entity holds, whatever the
         * code.
         */
        void guardsPosition_I(int code,List<GuardsPositionEntity.DataBean> data);

    }

    public void guardsPosition(int uid) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        params.put("uid", uid);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlUsersPosition)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also logs the failures that onResponse sends here for bodies that did not parse.
                Log.e("s1234", "" + e.getMessage());
                guardsPositionI.guardsPosition_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                // The raw body is logged before parsing, so even bodies that fail to parse appear
                // in the log.
                Log.e("s12355", s);
                GuardsPositionEntity guardsPositionEntity = null;
                try {
                    guardsPositionEntity = gson.fromJson(s, GuardsPositionEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (guardsPositionEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = guardsPositionEntity.getCode();
                // No code check: a non-200 reply still hands over its data.
                guardsPositionI.guardsPosition_I(code,guardsPositionEntity.getData());
                call.cancel();
            }
        });
    }
}

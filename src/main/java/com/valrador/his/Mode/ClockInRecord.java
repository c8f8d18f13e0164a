/*
 * Loads the clock-in records of a user by posting uid as JSON to Urls.urlClockInRecord and
 * delivering the list to the ClockInRecordI listener. The reply is parsed into
 * ClockInRecordEntity; only code 200 hands over its data, and every other outcome passes a null
 * list. Failures carry no message: a dropped connection and a body with no JSON both arrive as
 * code -1 with null. The listener runs on an OkHttp background thread after clockInRecord has
 * returned.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.ClockInRecordEntity;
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

public class ClockInRecord {
    private OkHttpClient client;
    private ClockInRecord.ClockInRecordI clockInRecordI;

    public ClockInRecord(ClockInRecord.ClockInRecordI clockInRecordI) {
        this.clockInRecordI = clockInRecordI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns before the reply; results come only through the listener.
     */
    public void clockInRecord(int uid) {
        if (client == null) createClient();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder()
                .url(Urls.urlClockInRecord)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is discarded, including the HTTP status text built in onResponse,
                // so the listener sees only -1.
                clockInRecordI.clockInRecord_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                ClockInRecordEntity clockInRecordEntity = null;
                try {
                    clockInRecordEntity = gson.fromJson(s, ClockInRecordEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (clockInRecordEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = clockInRecordEntity.getCode();
                // The listener can tell a successful result from a failure only by the code: 200
                // carries the parsed data, any other code carries null.
                if (code == 200) {
                    clockInRecordI.clockInRecord_I(code, clockInRecordEntity.getData());
                } else {
                    clockInRecordI.clockInRecord_I(code, null);
                }

                call.cancel();
            }
        });
    }

    public interface ClockInRecordI {
        /**
         * The list is typed as List, so a caller that needs an ArrayList must build one from it.
         */
        void clockInRecord_I(int code, List<ClockInRecordEntity.DataBean> arrayList);
    }

}

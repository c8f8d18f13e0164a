/*
 * Uploads a location for an id by posting id, a fixed type of 2, longitude, latitude and an
 * address as JSON to Urls.urlChangePosition. The coordinates travel as strings exactly as the
 * caller passes them, with no parsing or range check. The reply is logged together with the sent
 * values, parsed as GetphoneCodeEntity and reduced to code and msg for the ChangePositionI
 * listener, while transport errors and replies without JSON arrive as -1. The call is
 * asynchronous, so the listener runs on an OkHttp background thread after changePosition has
 * returned.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetphoneCodeEntity;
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

public class ChangePosition {
    private OkHttpClient client;
    private ChangePosition.ChangePositionI changePositionI;

    public ChangePosition(ChangePosition.ChangePositionI changePositionI) {
        this.changePositionI = changePositionI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    /**
     * lng and lat are sent as given: the strings 116.4 and 39.9 produce "lng":"116.4","lat":"39.9"
     * in the body.
     */
    public void changePosition(int id, String lng, String lat,String address) {
        if (client == null) createClient();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // type is always 2 here, whatever the caller passes.
        params.put("type", 2);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("address", address);
        Gson gson = new Gson();
        String json = gson.toJson(params);

        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder()
                .url(Urls.urlChangePosition)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                changePositionI.changePosition_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                // Logs the raw reply before parsing, so replies that then fail to parse are still
                // recorded alongside the values that were sent.
                Log.e("s12ss333",s+"  lat"+lat+"   lng"+lng+"    ads"+address);
                GetphoneCodeEntity getphoneCodeEntity = null;
                try {
                    getphoneCodeEntity = gson.fromJson(s, GetphoneCodeEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (getphoneCodeEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = getphoneCodeEntity.getCode();
                // Forwards the server's code and msg unchanged; success is not tested here.
                changePositionI.changePosition_I(code, getphoneCodeEntity.getMsg());
                call.cancel();
            }
        });
    }

    public interface ChangePositionI {
        void changePosition_I(int code, String msg);
    }

}

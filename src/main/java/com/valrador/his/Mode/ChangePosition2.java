/*
 * Sends the same location update as ChangePosition, without the address, as a fire-and-forget
 * call: id, a fixed type of 2, lng and lat are posted to Urls.urlChangePosition and nothing is
 * reported back. Callers learn neither success nor failure.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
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

public class ChangePosition2 {
    private OkHttpClient client;

    public void createClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns as soon as the call is enqueued; there is no listener to call back.
     */
    public void changePosition(int id, String lng, String lat) {
        if (client == null) createClient();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", 2);
        params.put("lng", lng);
        params.put("lat", lat);
        Gson gson = new Gson();
        String json = gson.toJson(params);

        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder()
                .url(Urls.urlChangePosition)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // Errors are dropped without any log or notice.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing releases the connection; the body is never read, so the server's reply
                // has no effect.
                response.close();
            }
        });
    }
}

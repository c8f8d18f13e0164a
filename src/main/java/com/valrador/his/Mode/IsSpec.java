/*
 * Asks the server for a boolean flag about a user id and reports it to an IsSpecI listener. isSpec
 * builds the OkHttpClient on first use, with a 5-second read timeout, posts {"uid": uid} and
 * returns. The answer comes later on an OkHttp worker thread. The flag is read from the reply only
 * when the code is 200. Transport errors and non-JSON bodies give -1 with false.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.IsSpecEntity;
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

public class IsSpec {
    /**
     * Created lazily by isSpec and shared by later requests on this instance.
     */
    private OkHttpClient client;
    private IsSpecI isSpecI;

    public IsSpec(IsSpecI isSpecI) {
        this.isSpecI = isSpecI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public interface IsSpecI {
        /**
         * false can mean an unset flag or no answer at all, so listeners must read code to tell
         * the two apart.
         */
        void isSpec_I(int code,boolean isSpec);

    }

    public void isSpec(int uid) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        params.put("uid", uid);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlIsSpec)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is dropped; only -1 and false reach the listener.
                isSpecI.isSpec_I(-1, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                IsSpecEntity isSpecEntity = null;
                try {
                    isSpecEntity = gson.fromJson(s, IsSpecEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (isSpecEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = isSpecEntity.getCode();
                // Any other code reaches the listener with false, which the caller ignores.
                if (code == 200) {
                    // Reads the flag through getData(), so this branch relies on a 200 reply
                    // carrying a data object.
                    isSpecI.isSpec_I(code,isSpecEntity.getData().isIsSpec());
                } else {
                    isSpecI.isSpec_I(code, false);
                }
                // Reached only after a successful parse; the return above skips it.
                call.cancel();
            }
        });
    }
}

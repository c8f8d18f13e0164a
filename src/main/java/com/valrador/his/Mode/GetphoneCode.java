/*
 * Asks the server to send a verification code for a phone number and a region value, and reports
 * the outcome to a GetphoneCodeI listener. getphoneCode builds an OkHttpClient on first use, with
 * a 5-second read timeout, posts both values as one JSON object and returns. OkHttp invokes the
 * callback later on a worker thread. The listener receives only a code and a message: -1 with the
 * exception text on failure, otherwise the server's code and msg.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetphoneCodeEntity;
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

public class GetphoneCode {
    /**
     * Built lazily by getphoneCode and reused by later calls on this instance.
     */
    private OkHttpClient client;
    private GetphoneCodeI getphoneCodeI;

    public GetphoneCode(GetphoneCodeI getphoneCodeI) {
        this.getphoneCodeI = getphoneCodeI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * Runs on an OkHttp worker thread, so UI work inside it must be moved to the main thread by
     * the listener.
     */
    public interface GetphoneCodeI {
        void getphoneCode_I(int code, String msg);

    }

    public void getphoneCode(String tel, String region) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // tel and region are sent as given, with no checks, as the two keys tel and region of one
        // JSON object.
        params.put("tel", tel);
        params.put("region", region);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlGetphoneCode)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also logs the failures that onResponse routes here for bodies that did not
                // parse, so the HTTP status shows up in this log line.
                Log.e("s1234", "" + e.getMessage());
                getphoneCodeI.getphoneCode_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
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
                // Both branches forward the server's code and msg, so a listener tells success
                // from rejection only by checking whether code is 200.
                if (code == 200) {
                    getphoneCodeI.getphoneCode_I(code,getphoneCodeEntity.getMsg());
                } else {
                    getphoneCodeI.getphoneCode_I(code,getphoneCodeEntity.getMsg());
                }
                // Skipped when the body failed to parse, because of the return above.
                call.cancel();
            }
        });
    }
}

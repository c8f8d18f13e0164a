/*
 * Posts a guard's profile, identity code and four license image values to the guard-info endpoint
 * as one JSON object, then reports the server's code and message through the PostGuardInfoI
 * listener. The HTTP client is built on the first postGuardInfo call and kept for later ones. The
 * reply is read on the OkHttp callback thread and parsed as GetphoneCodeEntity, from which only
 * the code and message are used. Network errors and bodies that are not JSON both reach the
 * listener as -1 with an exception message.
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

public class PostGuardInfo {
    private PostGuardInfoI postGuardInfoI;
    private OkHttpClient client;

    public PostGuardInfo(PostGuardInfoI postGuardInfoI) {
        this.postGuardInfoI = postGuardInfoI;
    }

    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void postGuardInfo(int id, String username, int gender, String idCode, String info, String driverLicenseFront, String driverLicenseBehind,String safetyLicenseFront,String safetyLicenseBehind) {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        // Each argument becomes one key of the object. Under Gson's default settings a null String
        // is left out of the JSON rather than sent as null. The ints go out as JSON numbers, so
        // gender 1 is written as "gender":1.
        sendMap.put("id", id);
        sendMap.put("username", username);
        sendMap.put("gender", gender);
        sendMap.put("idCode", idCode);
        sendMap.put("info", info);
        sendMap.put("driverLicenseFront", driverLicenseFront);
        sendMap.put("driverLicenseBehind", driverLicenseBehind);
        sendMap.put("safetyLicenseFront", safetyLicenseFront);
        sendMap.put("safetyLicenseBehind", safetyLicenseBehind);
        final Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlPostGuardInfo).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.getMessage() can be the text built in onResponse, such as "No JSON in the
                // reply (HTTP 502)". In that case the message carries the HTTP status of a reply
                // whose body was not JSON.
                postGuardInfoI.postGuardInfo_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("s5555", "onResponse: " + str);
                GetphoneCodeEntity getphoneCodeEntity = null;
                try {
                    getphoneCodeEntity = gson.fromJson(str, GetphoneCodeEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (getphoneCodeEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = getphoneCodeEntity.getCode();

                // Any parsed code, 200 or not, goes to the listener with the server's msg, and the
                // caller decides what counts as success.
                postGuardInfoI.postGuardInfo_I(code, getphoneCodeEntity.getMsg());
                call.cancel();
            }
        });
    }

    public interface PostGuardInfoI {
        void postGuardInfo_I(int code, String msg);
    }
}

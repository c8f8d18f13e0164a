/*
 * Sends a user's feedback text with their uid to the suggestion endpoint as JSON and returns the
 * server's code and message through the SuggestionI listener. The client is built on the first
 * suggestion call and reused afterwards by the same instance. The reply is parsed on OkHttp's
 * callback thread as GetphoneCodeEntity, whose code and msg are passed on unchanged. A failed call
 * or a body that is not JSON is reported as -1 with an exception message.
 */
package com.valrador.his.Mode;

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

public class Suggestion {
    private SuggestionI suggestionI;
    private OkHttpClient client;

    public Suggestion(SuggestionI suggestionI) {
        this.suggestionI = suggestionI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public void suggestion(int uid, String content) {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("uid", uid);
        // For uid 12 and content "ok" the body is {"uid":12,"content":"ok"}, with keys in HashMap
        // order. Under Gson's defaults a null content is left out of the JSON.
        sendMap.put("content", content);
        final Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        RequestBody body = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlSuggestion).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached on a network or timeout error, and also from onResponse when the body
                // could not be parsed, in which case the message names the HTTP status.
                suggestionI.suggestion_I(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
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
                // The code is not checked here, so the caller receives 200 and error codes alike.
                suggestionI.suggestion_I(code, getphoneCodeEntity.getMsg());
                call.cancel();
            }
        });
    }

    public interface SuggestionI {
        void suggestion_I(int code, String msg);
    }
}

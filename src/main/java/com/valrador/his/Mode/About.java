/*
 * Fetches one piece of content by posting the JSON body {"id":2} to Urls.urlAbout and reports the
 * outcome to the AboutI listener given at construction. about() builds the OkHttp client on first
 * use, enqueues the request and returns at once. OkHttp then calls the listener on a background
 * thread, so code that touches views must move to the main thread. A transport failure or a reply
 * without JSON arrives as code -1 with a message, while a parsed reply arrives with its own code.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.AboutEntity;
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

public class About {
    /**
     * Built lazily by about(); each About instance keeps its own client.
     */
    private OkHttpClient client;
    private About.AboutI aboutI;
    public About(About.AboutI aboutI) {
        this.aboutI = aboutI;
    }

    /**
     * Replaces any existing client with a new one whose read timeout is 5 seconds; about() calls
     * it only while client is null.
     */
    public void createClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public void about() {
        if (client == null) createClient();
        Map<String,Object> params = new HashMap<>();
        params.put("id", 2);
        Gson gson =new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder()
                .url(Urls.urlAbout)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a local failure, kept apart from server codes; content is always null
                // on this path.
                aboutI.about_I(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so this path needs no
                // separate close.
                String s = response.body().string();
                AboutEntity aboutEntity = null;
                try {
                    aboutEntity = gson.fromJson(s, AboutEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (aboutEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    // The return keeps a failed parse from reaching getCode; a 500 reply carrying
                    // an HTML page reaches the listener as -1 with "No JSON in the reply (HTTP
                    // 500)".
                    return;
                }
                int code = aboutEntity.getCode();
                // Only code 200 passes msg and the data's content; any other code passes two
                // nulls, so the listener must check the code before using either string.
                if (code == 200) {
                    aboutI.about_I(code, aboutEntity.getMsg(), aboutEntity.getData().getContent());
                } else {
                    aboutI.about_I(code, null, null);
                }
                call.cancel();
            }
        });
    }

    public interface AboutI {
        void about_I(int code, String msg, String content);
    }

}

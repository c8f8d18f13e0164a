/*
 * Fetches a user's record by id and delivers it to the GetUserInfoI listener passed to the
 * constructor. getUserInfo creates the OkHttpClient on first use, with a 5-second read timeout,
 * posts the id as JSON and returns immediately. OkHttp then calls back on a worker thread. Every
 * outcome reaches the listener as a code plus optional data. Transport errors and bodies that are
 * not JSON give -1 with null; otherwise the server's code arrives, with data only when it is 200.
 */
package com.valrador.his.Mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GetUserInfoEntity;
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

public class GetUserInfo {
    /**
     * Created lazily by getUserInfo and shared by all later requests on this instance.
     */
    private OkHttpClient client;
    private GetUserInfoI getUserInfoI;

    public GetUserInfo(GetUserInfoI getUserInfoI) {
        this.getUserInfoI = getUserInfoI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * There is no message argument, so a listener sees only the code and cannot tell why a request
     * failed.
     */
    public interface GetUserInfoI {
        void getUserInfo_I(int code, GetUserInfoEntity.DataBean data);

    }

    public void getUserInfo(int id) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // For id 7 the body is {"id":7}.
        params.put("id", id);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlGetUserInfo)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is discarded, including the HTTP status that onResponse puts into
                // it for bodies that fail to parse.
                getUserInfoI.getUserInfo_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                GetUserInfoEntity getUserInfoEntity = null;
                try {
                    getUserInfoEntity = gson.fromJson(s, GetUserInfoEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (getUserInfoEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                // Logs the whole raw body at error level, but only after it parsed.
                Log.e("ss111", s);
                int code = getUserInfoEntity.getCode();
                // Non-200 replies keep their code but lose their data, which is passed as null.
                if (code == 200) {
                    getUserInfoI.getUserInfo_I(code, getUserInfoEntity.getData());
                } else {
                    getUserInfoI.getUserInfo_I(code, null);
                }
                call.cancel();
            }
        });
    }
}

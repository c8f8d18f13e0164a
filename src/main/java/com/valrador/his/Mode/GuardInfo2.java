/*
 * Fetches guard details by id from a second endpoint and delivers them through its own nested
 * GuardInfoI, which carries GuardInfoEntity2 data. guardInfo builds the client on first use, with
 * a 5-second read timeout, posts the id as JSON and returns. OkHttp then calls back on a worker
 * thread. Failures and non-JSON bodies report -1 with null; parsed replies report their code, with
 * data only for 200.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.GuardInfoEntity2;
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

public class GuardInfo2 {
    /**
     * Created by the first guardInfo call and kept for later ones on this instance.
     */
    private OkHttpClient client;
    private GuardInfoI guardInfoI;

    public GuardInfo2(GuardInfoI guardInfoI) {
        this.guardInfoI = guardInfoI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * Shares its simple name with GuardInfo.GuardInfoI but is a separate type, so only a
     * GuardInfo2.GuardInfoI implementation can be passed to this constructor.
     */
    public interface GuardInfoI {
        void guardInfo_I(int code, GuardInfoEntity2.DataBean data);

    }

    public void guardInfo(int id) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // The value goes under id, so 9 gives {"id":9}.
        params.put("id", id);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlGuardInfo2)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is dropped; the listener sees only -1.
                guardInfoI.guardInfo_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                GuardInfoEntity2 guardInfoEntity2 = null;
                try {
                    guardInfoEntity2 = gson.fromJson(s, GuardInfoEntity2.class);
                } catch (JsonParseException ignored) {
                }
                if (guardInfoEntity2 == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = guardInfoEntity2.getCode();
                // Only 200 forwards data; other codes pass null.
                if (code == 200) {
                    guardInfoI.guardInfo_I(code, guardInfoEntity2.getData());
                } else {
                    guardInfoI.guardInfo_I(code, null);
                }
                call.cancel();
            }
        });
    }
}

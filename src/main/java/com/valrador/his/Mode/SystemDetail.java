package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.valrador.his.Entity.SystemDetailEntity;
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

public class SystemDetail {
    private SystemDetailI systemDetailI;
    private OkHttpClient client;

    public SystemDetail(SystemDetailI systemDetailI) {
        this.systemDetailI = systemDetailI;

    }

    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5L, TimeUnit.SECONDS).build();
    }

    public void systemDetail(int id) {
        if (client == null) {
            createClient();
        }
        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("id", id);
        final Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        RequestBody body = RequestBody.create(Urls.JSON, json);
        Request request = new Request.Builder().url(Urls.urlSystemDetail).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                SystemDetailEntity systemDetailEntity = gson.fromJson(str, SystemDetailEntity.class);
                int code = systemDetailEntity.getCode();
                if (code == 200) {
                    SystemDetailEntity.DataBean data = systemDetailEntity.getData();
                    systemDetailI.systemDetail_I(code, data);
                } else {
                    systemDetailI.systemDetail_I(code, null);
                }
                call.cancel();
            }
        });
    }

    public interface SystemDetailI {
        void systemDetail_I(int code, SystemDetailEntity.DataBean data);
    }
}

/*
 * Fetches the detail of one order by id and passes it to a MyOrderI listener. myOrder creates the
 * OkHttpClient on first use, with a 5-second read timeout, posts {"orderId": orderId} as JSON and
 * returns. The reply is parsed later on an OkHttp worker thread. Failures and non-JSON bodies
 * report -1 and null; a parsed reply reports its code, with data only when that code is 200.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.OrderDetailEntity;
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

public class OrderDetail {
    /**
     * Lazily built by myOrder and reused by later calls on this instance.
     */
    private OkHttpClient client;
    private MyOrderI myOrderI;

    public OrderDetail(MyOrderI myOrderI) {
        this.myOrderI = myOrderI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * Carries one detail object, which is null for every code except 200, and is called on a
     * worker thread.
     */
    public interface MyOrderI {
        void myOrder_I(int code,OrderDetailEntity.DataBean data);

    }

    public void myOrder(int orderId) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        // For order 41 the body is {"orderId":41}.
        params.put("orderId", orderId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlOrderDetail)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is discarded; only -1 tells the listener the request failed.
                myOrderI.myOrder_I(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                OrderDetailEntity orderDetailEntity = null;
                try {
                    orderDetailEntity = gson.fromJson(s, OrderDetailEntity.class);
                } catch (JsonParseException ignored) {
                }
                if (orderDetailEntity == null) {
                    // An empty body or one that is not JSON fails like a lost connection.
                    onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                    return;
                }
                int code = orderDetailEntity.getCode();
                if (code == 200) {
                    // Only 200 forwards data; any other code passes null.
                    myOrderI.myOrder_I(code,orderDetailEntity.getData());
                } else {
                    myOrderI.myOrder_I(code,null);
                }
                call.cancel();
            }
        });
    }
}

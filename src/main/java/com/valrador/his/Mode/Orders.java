/*
 * Fetches a user's orders filtered by a status number and routes the reply to one of two listener
 * methods. orders builds the OkHttpClient on first use, with a 5-second read timeout, posts uid
 * and status as JSON and returns. On an OkHttp worker thread the reply is parsed as OrderEntity2
 * when status is 4 and as OrdersEntity for any other status. The same status test picks orders2_I
 * or orders_I for failures, so each request reports through exactly one of them. A parsed reply
 * passes its code, with data only for 200.
 */
package com.valrador.his.Mode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrador.his.Entity.OrderEntity2;
import com.valrador.his.Entity.OrdersEntity;
import com.valrador.his.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Orders {
    /**
     * Created by the first orders call and reused by later ones.
     */
    private OkHttpClient client;
    private OrdersI ordersI;

    public Orders(OrdersI ordersI) {
        this.ordersI = ordersI;
    }


    public void createClient() {
        client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    public interface OrdersI {
        /**
         * Hears every status except 4: a list of orders, or null when the code is not 200 or the
         * request failed.
         */
        void orders_I(int code, List<OrdersEntity.DataBean> data);

        /**
         * Hears only status 4: a single object rather than a list, null unless the code is 200.
         */
        void orders2_I(int code, OrderEntity2.DataBean data);
    }

    public void orders(int uid, int status) {
        if (client == null) {
            this.createClient();
        }
        HashMap params = new HashMap();
        params.put("uid", uid);
        // status is captured by the callback below and decides both how the reply is parsed and
        // which listener method hears it.
        params.put("status", status);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(Urls.JSON, json);
        final Request request = new Request.Builder()
                .url(Urls.urlOrders)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures take the same branch as onResponse, including the ones onResponse sends
                // here for bodies that do not parse; for example status 4 always goes to
                // orders2_I.
                if (status != 4) {
                    ordersI.orders_I(-1, null);
                } else {
                    ordersI.orders2_I(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                // status 4 returns a single order object instead of a list
                if (status != 4) {
                    OrdersEntity ordersEntity = null;
                    try {
                        // Any status other than 4, such as 0 or 5, parses the body as a list
                        // reply.
                        ordersEntity = gson.fromJson(s, OrdersEntity.class);
                    } catch (JsonParseException ignored) {
                    }
                    if (ordersEntity == null) {
                        // An empty body or one that is not JSON fails like a lost connection.
                        onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                        return;
                    }
                    int code = ordersEntity.getCode();
                    if (code == 200) {
                        ordersI.orders_I(code, ordersEntity.getData());
                    } else {
                        ordersI.orders_I(code, null);
                    }
                } else {
                    OrderEntity2 orderEntity2 = null;
                    try {
                        // Only status 4 reaches here, so the body is parsed as a single-order
                        // reply.
                        orderEntity2 = gson.fromJson(s, OrderEntity2.class);
                    } catch (JsonParseException ignored) {
                    }
                    if (orderEntity2 == null) {
                        // An empty body or one that is not JSON fails like a lost connection.
                        onFailure(call, new IOException("No JSON in the reply (HTTP " + response.code() + ")"));
                        return;
                    }
                    int code = orderEntity2.getCode();
                    if (code == 200) {
                        ordersI.orders2_I(code, orderEntity2.getData());
                    } else {
                        ordersI.orders2_I(code, null);
                    }
                }
                // Reached only when the body parsed in either branch; both early returns skip it.
                call.cancel();
            }
        });
    }
}

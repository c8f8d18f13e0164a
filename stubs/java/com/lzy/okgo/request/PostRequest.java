// Stand-in for OkGo's POST builder (com.lzy.okgo.request.PostRequest), not served by the
// registry: collects file parts and sends them as one multipart/form-data POST through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private final String url;
    private final List<String> fileKeys = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * Adds a file part under key, sent with the file's own name.
     */
    public PostRequest<T> params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    /**
     * Sends the request on OkHttp's threads through OkGo's client. A call that fails with an
     * IOException is sent again, up to OkGo's retry count. The result reaches the callback on
     * the main thread: onSuccess for a 2xx reply, onError otherwise.
     */
    public void execute(final Callback<T> callback) {
        Request request = new Request.Builder().url(url).post(buildBody()).build();
        send(OkGo.getInstance().getOkHttpClient(), request, callback, OkGo.getInstance().getRetryCount());
    }

    private RequestBody buildBody() {
        if (files.isEmpty()) {
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            builder.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(MediaType.parse(type), file));
        }
        return builder.build();
    }

    private void send(final OkHttpClient client, final Request request, final Callback<T> callback, final int retriesLeft) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    send(client, request, callback, retriesLeft - 1);
                } else {
                    deliver(callback, false, new Response<T>(null, e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) {
                try {
                    if (!reply.isSuccessful()) {
                        deliver(callback, false, new Response<T>(null,
                                new IOException("HTTP " + reply.code() + " " + reply.message() + " from " + url)));
                    } else {
                        deliver(callback, true, new Response<T>(callback.convertResponse(reply), null));
                    }
                } catch (Throwable t) {
                    deliver(callback, false, new Response<T>(null, t));
                } finally {
                    reply.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final boolean success, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

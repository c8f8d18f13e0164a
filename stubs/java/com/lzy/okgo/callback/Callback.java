// Stand-in for OkGo's request callback (com.lzy.okgo.callback), not served by the registry: what
// PostRequest.execute reports to. Both methods are called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /**
     * A 2xx reply, with its converted body.
     */
    void onSuccess(Response<T> response);

    /**
     * A call that failed after all retries, a non-2xx reply, or a body that could not be read;
     * getException() tells which.
     */
    void onError(Response<T> response);

    /**
     * Turns the HTTP reply into the body handed to onSuccess. Runs on OkHttp's thread.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}

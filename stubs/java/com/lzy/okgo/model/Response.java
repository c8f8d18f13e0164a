// Stand-in for OkGo's reply wrapper (com.lzy.okgo.model.Response), not served by the registry:
// the body on success, the cause on failure.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    /**
     * The converted body; null on error.
     */
    public T body() {
        return body;
    }

    /**
     * Why the request failed; null on success.
     */
    public Throwable getException() {
        return exception;
    }
}

// Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), not served by the registry:
// only the connect callback and its error codes, which RongIM.connect uses.
package io.rong.imlib;

public class RongIMClient {

    private RongIMClient() {
    }

    /**
     * What RongIM.connect answers; the stub calls onSuccess or onTokenIncorrect on the main thread.
     */
    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        UNKNOWN
    }
}

// Stand-in for the RongCloud push client (io.rong.push.RongPushClient), not served by the
// registry: keeps the push configuration; no push service exists here.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {

    private static PushConfig pushConfig;

    private RongPushClient() {
    }

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }
}

// Stand-in for the RongCloud push configuration (io.rong.push.pushconfig.PushConfig), not served
// by the registry: a value built with its Builder.
package io.rong.push.pushconfig;

public class PushConfig {

    private final boolean fcmEnabled;

    private PushConfig(boolean fcmEnabled) {
        this.fcmEnabled = fcmEnabled;
    }

    public static class Builder {

        private boolean fcmEnabled;

        public Builder enableFCM(boolean enable) {
            fcmEnabled = enable;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(fcmEnabled);
        }
    }
}

// Stand-in for the analytics SDK's start-up settings (keys, app id, channel, user id and the
// AppsFlyer id), built with SdkConfigBuilder and handed to SdkLauncher.
package unnamed;

import java.util.Arrays;

public class SdkConfig {
    private final String[] keys;
    private final String appId;
    private final String channel;
    private final String userId;
    private final String appsFlyerUid;

    private SdkConfig(SdkConfigBuilder builder) {
        keys = builder.keys;
        appId = builder.appId;
        channel = builder.channel;
        userId = builder.userId;
        appsFlyerUid = builder.appsFlyerUid;
    }

    @Override
    public String toString() {
        return "keys=" + Arrays.toString(keys) + ", appId=" + appId + ", channel=" + channel
                + ", userId=" + userId + ", appsFlyerUid=" + appsFlyerUid;
    }

    public static class SdkConfigBuilder {
        private String[] keys;
        private String appId;
        private String channel;
        private String userId;
        private String appsFlyerUid;

        public SdkConfigBuilder setKeys(String[] keys) {
            this.keys = keys;
            return this;
        }

        public SdkConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public SdkConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public SdkConfigBuilder setAppsFlyerUid(String appsFlyerUid) {
            this.appsFlyerUid = appsFlyerUid;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}

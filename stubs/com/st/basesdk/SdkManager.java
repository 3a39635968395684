// Stand-in for the base SDK's service registry of remote A/B configs. No config server can be
// reached here, so no config is ever known and each caller takes its own defaults.
package com.st.basesdk;

import android.util.Log;

import com.st.basesdk.ab.AbConfig;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private final Services services = new Services();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public Services getServices() {
        return services;
    }

    public static class Services {
        /** The config of the given service id, or null when none has been fetched. */
        public <T extends AbConfig> T getService(int id, Class<T> type) {
            Log.d("SdkManager", "no A/B config " + id + " for " + type.getSimpleName());
            return null;
        }
    }
}

// Stand-in for the base SDK's entry point to remote A/B configs. No config server can be reached
// here, so no config is ever known and each caller takes its own defaults.
package com.st.basesdk;

import android.util.Log;

import com.st.basesdk.ab.AbConfig;

public class BaseSdk {
    private static final BaseSdk INSTANCE = new BaseSdk();

    private final AbManager abManager = new AbManager();

    public static BaseSdk getInstance() {
        return INSTANCE;
    }

    public AbManager getAbManager() {
        return abManager;
    }

    public static class AbManager {
        /** The config of the given business id, or null when none has been fetched. */
        public <T extends AbConfig> T getAbConfig(int id, Class<T> type) {
            Log.d("BaseSdk", "no A/B config " + id + " for " + type.getSimpleName());
            return null;
        }
    }
}

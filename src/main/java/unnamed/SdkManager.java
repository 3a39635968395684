package unnamed;

import android.content.Context;

/**
 * Holds what the cached requests share: the application context and the reply cache.
 */
public class SdkManager {

    private static SdkManager instance;

    public Context context;

    private final CacheStore cacheStore = new CacheStore();

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /** Keeps the application context; later calls change nothing. */
    public static synchronized void init(Context context) {
        SdkManager manager = getInstance();
        if (manager.context == null && context != null) {
            manager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }
}

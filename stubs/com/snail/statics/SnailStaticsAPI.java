// Stand-in for the reward SDK's statistics service. No statistics server can be reached here and
// no client A/B bucket is assigned, so the bucket is 0 (no test).
package com.snail.statics;

import android.content.Context;
import android.util.Log;

public class SnailStaticsAPI {
    private static SnailStaticsAPI sharedInstance;

    private final Adapter adapter = new Adapter();

    /** The instance made by init, or null before it. */
    public static SnailStaticsAPI sharedInstance() {
        return sharedInstance;
    }

    public static synchronized SnailStaticsAPI init(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SnailStaticsAPI();
            Log.i("SnailStaticsAPI", "init " + (context == null ? null : context.getPackageName()));
        }
        return sharedInstance;
    }

    /** A builder for one event; its send() writes the event to the log, nothing is uploaded. */
    public unnamed.EventBuilder trackEvent513(String eventName) {
        return new unnamed.EventBuilder(eventName);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public static class Adapter {
        private final ClientAbConfig clientAbConfig = new ClientAbConfig();

        public ClientAbConfig getClientAbConfig() {
            return clientAbConfig;
        }
    }

    /** The client-side A/B bucket (1 to 100) that the server assigns; 0 while none is assigned. */
    public static class ClientAbConfig {
        public int getAbValue() {
            return 0;
        }
    }
}

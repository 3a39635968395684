// Stand-in for the analytics SDK's event logger. No analytics service can be reached here: each
// event is written to the log with its name, and nothing is sent.
package unnamed;

import android.util.Log;

public final class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    private AnalyticsLogger() {
    }

    public static void logEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void logCompletionEvent(String name) {
        Log.i(TAG, "completion event " + name);
    }

    public static void logTaskClick(String task) {
        Log.i(TAG, "task click " + task);
    }
}

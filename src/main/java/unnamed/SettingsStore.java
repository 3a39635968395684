package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charging screen's stored settings. Its mode (10: the charging-state mode, in which the
 * animation is off and a charging broadcast hides the content) is kept in SharedPreferences;
 * 0 until set.
 */
public class SettingsStore {
    private static volatile SettingsStore instance;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("charge_settings", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore(context);
                }
            }
        }
        return instance;
    }

    public int getMode() {
        return prefs.getInt("mode", 0);
    }
}

/*
 * Reads and writes single values in a preferences file opened from JiController's context, afresh
 * on each call. The typed getter or setter is chosen by the runtime class of the default or value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.st.rewardsdk.controller.JiController;

/**
 * Small values of the reward pages (check-in counts, the last lucky-coin speed-up) in the
 * SharedPreferences file "sp_utils"; the value's type follows the default's.
 */
public class SpUtils {

    private static final String FILE_NAME = "sp_utils";

    private static SharedPreferences sp() {
        return JiController.getsInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only Integer, Long, Boolean and Float have their own getters. Any other default, such as a
     * Double 1.5, reads the key as a string with default "1.5", and a null default stays null.
     */
    public static Object get(String key, Object defValue) {
        SharedPreferences sp = sp();
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    /**
     * Any other type is stored as its String.valueOf text, so a null value is saved as "null". The
     * write is applied asynchronously.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}

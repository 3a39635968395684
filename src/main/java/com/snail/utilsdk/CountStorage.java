package com.snail.utilsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A named key-value store, kept in the SharedPreferences file of the same name. Stores of
 * different names never share values. Writes are applied in the background unless a commit flag
 * asks for a synchronous commit.
 */
public class CountStorage {
    /** The name of the app-wide store that getPreferences returns. */
    public static final String DEFAULT_NAME = "count_storage";

    private final SharedPreferences prefs;

    public CountStorage(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static CountStorage getPreferences(Context context) {
        return new CountStorage(context, DEFAULT_NAME);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int load(String key, int def) {
        return getInt(key, def);
    }

    public void save(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = prefs.edit().putString(key, value);
        if (commit) editor.commit(); else editor.apply();
    }

    /** Returns a copy, so the caller may change the set it gets. */
    public Set<String> getStringSet(String key, Set<String> def) {
        Set<String> set = prefs.getStringSet(key, null);
        return set == null ? def : new HashSet<>(set);
    }

    public void putStringSet(String key, Set<String> value, boolean commit) {
        SharedPreferences.Editor editor = prefs.edit()
                .putStringSet(key, value == null ? null : new HashSet<>(value));
        if (commit) editor.commit(); else editor.apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}

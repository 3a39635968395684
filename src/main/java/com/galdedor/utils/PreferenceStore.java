/*
 * Typed read and write helpers over the app's default SharedPreferences. Every method builds its
 * key the same way: if the suffix t is empty the key is used alone, otherwise key + '_' + t, so
 * one key with different suffixes holds separate values. All writes go through one editor created
 * in the constructor and commit after each put. Overloads without t pass a null suffix, and the
 * shortest read overloads default to false, an empty string or zero.
 */
package com.galdedor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is reused for every write, and each put is committed at once, so no changes
        // stay pending between calls.
        this.editor = prefs.edit();
    }

    public boolean readBoolean(String key, String t, boolean defaultValue) {
        // For example, key "done" with t "3" reads the entry "done_3".
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        return this.prefs.getBoolean(_key, defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return readBoolean(key, null, defaultValue);
    }

    public boolean readBoolean(String key) {
        return readBoolean(key, null, false);
    }

    public void writeBoolean(String key, String t, boolean value) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        this.editor.putBoolean(_key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        this.editor.commit();
    }

    public void writeBoolean(String key, boolean value) {
        writeBoolean(key, null, value);
    }

    public String readString(String key, String t, String defaultValue) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        return this.prefs.getString(_key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return readString(key, null, defaultValue);
    }

    public String readString(String key) {
        // With no default given, a missing entry reads as the empty string.
        return readString(key, null, "");
    }

    public void writeString(String key, String t, String value) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        this.editor.putString(_key, value);
        this.editor.commit();
    }

    public void writeString(String key, String value) {
        writeString(key, null, value);
    }

    public int readInt(String key, String t, int defaultValue) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        return this.prefs.getInt(_key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return readInt(key, null, defaultValue);
    }

    public int readInt(String key) {
        // With no default given, a missing entry reads as 0.
        return readInt(key, null, 0);
    }


    public void writeInt(String key, String t, int value) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        this.editor.putInt(_key, value);
        this.editor.commit();
    }

    public void writeInt(String key, int value) {
        writeInt(key, null, value);
    }


    public long readLong(String key, String t, long defaultValue) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        return this.prefs.getLong(_key, defaultValue);
    }

    public long readLong(String key) {
        // A missing entry reads as 0 here, and there is no overload that takes only a key and a
        // default.
        return readLong(key, null, 0L);
    }

    public void writeLong(String key, String t, long value) {
        String _key = StringUtils.isEmpty(t) ? key : key + '_' + t;
        this.editor.putLong(_key, value);
        this.editor.commit();
    }

    public void writeLong(String key, long value) {
        writeLong(key, null, value);
    }

}

/*
 * Writes through android.util.Log. Every public method ends in one of the four d, i, w and e
 * calls, each of which passes the message through String.valueOf. None of them consults isDebug,
 * so messages go to Log whatever it returns, and callers that want to filter must check it
 * themselves.
 */
package com.snail.utilsdk;

import android.util.Log;

/**
 * The app's logger: writes through android.util.Log. The one-argument forms log under TAG.
 * Debug logging is on when the tag "snail" is loggable at DEBUG (adb shell setprop log.tag.snail DEBUG).
 */
public class LogUtil {
    public static final String TAG = "snail";

    /**
     * Asks Log.isLoggable for TAG at DEBUG; isEnabled and isLogEnabled return this same value.
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Same as d: logs at DEBUG, as do debug and print below.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Logs at INFO, the same as i and logInfo.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Logs at WARN, the same as w.
     */
    public static void logWarning(String tag, String msg) {
        w(tag, msg);
    }

    /**
     * Logs at ERROR, the same as e; the one-argument form uses TAG.
     */
    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e(TAG, msg);
    }
}

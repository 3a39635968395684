package com.st.rewardsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.snail.utilsdk.DebugFlags;
import com.snail.utilsdk.StatusBarUtils;

import java.util.Locale;

/**
 * Helpers of the reward SDK: its clock, its test switch and small formatting.
 */
public class Utils {

    /** Two clicks closer than this are one click too many. */
    private static final long QUICK_CLICK_MS = 500;

    /**
     * The reward clock. The network (NTP) time can't be had here, so this is the device clock.
     */
    public static long getNtpCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getLocalTime() {
        return System.currentTimeMillis();
    }

    /** The test switch that shortens the reward timers (-Dsnail.flag.abtest=true). */
    public static boolean isABTest() {
        return DebugFlags.isEnabled("abtest");
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String getStandbyTime(long seconds) {
        seconds = Math.max(0, seconds);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** True when a click comes too soon after the one accepted at lastClickTime. */
    public static boolean checkClickQuick(long lastClickTime) {
        return Math.abs(System.currentTimeMillis() - lastClickTime) < QUICK_CLICK_MS;
    }

    public static void clearSpFile(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight();
    }
}

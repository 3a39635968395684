package com.snail.utilsdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Calendar;

/** Facts about the app's install. */
public class AppUtils {

    /** Calendar days from the day the app was first installed to the day of now (0 on that day). */
    public static int getInstallDays(Context context, long now) {
        long installed;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        return Math.max(0, (int) (dayNumber(now) - dayNumber(installed)));
    }

    private static long dayNumber(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return (millis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}

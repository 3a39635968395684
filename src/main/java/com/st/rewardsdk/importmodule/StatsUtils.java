/*
 * Reads system usage statistics on API 21 and above. One query returns a package's foreground
 * total over the last 30 minutes. Another treats any non-empty result over the last 10 minutes as
 * proof that usage access is granted. Below API 21 the methods return 0 and false.
 */
package com.st.rewardsdk.importmodule;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class StatsUtils {

    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private static final long CHECK_TIME_PERIOD = 1000 * 60 * 30;

    /**
     * 10 minutes in milliseconds: 600,000.
     */
    private static final long CHECK_TIME_DEFAULT = 1000 * 60 * 10;

    public static long getTotalTimeInForegroundByPkg(Context context, String pkgName) {
        if (Build.VERSION.SDK_INT >= 21) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

            long endTime = System.currentTimeMillis();
            long beginTime = endTime - CHECK_TIME_PERIOD;
            // INTERVAL_BEST lets the system choose the bucket size for the range.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            if (stats == null || stats.isEmpty()) {
                return 0;
            } else {
                for (UsageStats mEntity : stats) {
                    // 找到对应包名的应用
                    if (mEntity.getPackageName().equalsIgnoreCase(pkgName)) {
                        return mEntity.getTotalTimeInForeground();
                    }
                }
            }
        }
        return 0;
    }



    public static boolean checkStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

            long endTime = System.currentTimeMillis();
            long beginTime = endTime - CHECK_TIME_DEFAULT;
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            // An empty result is read as missing permission, so a device with no recorded usage in
            // the last 10 minutes also gives false.
            if (stats == null || stats.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


}

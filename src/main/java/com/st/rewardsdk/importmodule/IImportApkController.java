/*
 * Contract for checking usage-stats access, reading an app's tracked foreground time, and opening
 * the usage-access settings.
 */
package com.st.rewardsdk.importmodule;

import android.app.Activity;

public interface IImportApkController {

    boolean hasUsageStatsPermission();

    long getStayTimeLong(String pkgName);

    void goOpenStat(Activity activity);
}

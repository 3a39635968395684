/*
 * Turns a system foreground-time total into seconds elapsed since the first total seen for that
 * package. The first total is kept as a per-package baseline in CountStorage under "key_import_"
 * plus the package name.
 */
package com.st.rewardsdk.importmodule;

import android.content.Context;

import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.CountStorage;

public class ImportDataManager {

    private String KEY_IMPORT_PKG_PRE = "key_import_";
    private CountStorage mSharedPreferencesUtils;

    public ImportDataManager(Context context){
        mSharedPreferencesUtils = CountStorage.getPreferences(context);
    }

    /**
     * Example: a first call with 60000 stores 60000 and returns 0; a later call with 150000
     * returns (150000 - 60000) / 1000 = 90. A zero total returns 0 and leaves the baseline
     * untouched.
     */
    public long getPkgStayTimeLong(String pkgName, long totalTimeInForeground) {
        if (totalTimeInForeground == 0) {
            return 0;
        }
        String key = KEY_IMPORT_PKG_PRE + pkgName;
        long firstData = mSharedPreferencesUtils.getLong(key, 0L);
        if (firstData == 0) {
            mSharedPreferencesUtils.putLong(key, totalTimeInForeground);
            return 0;
        }

        LogUtil.log(ImportApkController.TAG, "本次获取到的mTotalTimeInForeground=" + totalTimeInForeground + " 记录的第一次time=" + firstData);
        long value = (totalTimeInForeground - firstData) / 1000;

        return value;
    }


}

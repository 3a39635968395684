/*
 * Lazily created singleton that answers usage-access questions for the import-task screens by
 * delegating to StatsUtils and ImportDataManager. init must run with a Context before the other
 * calls: hasUsageStatsPermission and getStayTimeLong both read mContext, and getStayTimeLong
 * returns 0 until the data manager exists. Stay time is the system's foreground total for a
 * package, which ImportDataManager turns into seconds since the first total it saw.
 */
package com.st.rewardsdk.importmodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.snail.utilsdk.LogUtil;

public class ImportApkController implements IImportApkController {

    public static final String TAG = "ImportApkController";
    @SuppressLint("StaticFieldLeak")
    private static volatile ImportApkController sInstance;
    private Context mContext;
    private ImportDataManager mImportDataManager;


    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ImportApkController getsInstance() {
        if (sInstance == null) {
            synchronized (ImportApkController.class) {
                if (sInstance == null) {
                    sInstance = new ImportApkController();
                }
            }
        }
        return sInstance;
    }

    private ImportApkController() {
        //do nothing
    }

    /**
     * Replaces any earlier context and builds a new data manager, which reads its per-package
     * baselines through CountStorage.
     */
    public void init(Context context) {
        mContext = context;
        mImportDataManager = new ImportDataManager(this.mContext);
    }

    @Override
    public boolean hasUsageStatsPermission() {
        return StatsUtils.checkStatsPermission(mContext);
    }

    @Override
    public long getStayTimeLong(String pkgName) {
        long stayTime = 0;
        if (mImportDataManager != null) {
            long timeInForegroundByPkg = StatsUtils.getTotalTimeInForegroundByPkg(mContext, pkgName);
            stayTime = mImportDataManager.getPkgStayTimeLong(pkgName, timeInForegroundByPkg);
        }
        LogUtil.log(TAG, "包名【" + pkgName + "】已使用时长=" + stayTime + "秒");
        return stayTime;
    }

    @Override
    public void goOpenStat(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The result comes back in the caller's onActivityResult with Constants.REQUEST_STAT_CODE
        // as the request code.
        activity.startActivityForResult(intent, Constants.REQUEST_STAT_CODE);
    }

}

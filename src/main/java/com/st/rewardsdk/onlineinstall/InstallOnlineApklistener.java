package com.st.rewardsdk.onlineinstall;

import java.io.File;

/**
 * Hears the steps of InstallOnlineApk: the download (progress, finish, failure), the package
 * installer's answer and the opening of the installed app.
 */
public interface InstallOnlineApklistener {

    void onDownFinish(File apkFile);

    void onDownloading(int progress);

    void onDownFailed(String message);

    void onInstallFail(String message);

    void onInstallFinish();

    void onOpenAppReward();

    void onOpenAppFail(String message);
}

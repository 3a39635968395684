/*
 * Downloads an APK from a URL, opens the system installer for it and launches the app once
 * installed, reporting each stage to one InstallOnlineApklistener. start either reuses a finished
 * file or hands the URL to DownloadFile; a finished download is renamed with an .apk suffix, the
 * listener is told and, if asked, installApk runs. installApk reads the archive's package name,
 * opens the installer and registers a package broadcast receiver; when that package is added, the
 * APK is deleted and the app opened. Each start or installApk(listener) call replaces the shared
 * mUrl, mListener and mApkPackageName.
 */
package com.st.rewardsdk.onlineinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.st.rewardsdk.controller.JiController;

import java.io.File;

public class InstallOnlineApk {

    private Context mContext;
    private InstallOnlineApklistener mListener;
    private String mApkPackageName;
    private String mUrl;
    public final static String TAG = "InstallOnlineApk";
    private final static String FILE_DIR = "download";

    public InstallOnlineApk(Context context) {
        mContext = context;
        // The default URL comes from the controller; setUrl or start replace it.
        mUrl = JiController.getsInstance().getExtraUrl();
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getDownFileDirPath() {
        // On Android N and later the file is handed out through FileProvider, so it lives in the
        // cache dir; older versions pass a plain file URI and use the OBB dir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mContext.getCacheDir().getAbsolutePath() + File.separator + FILE_DIR;
        } else {
            return mContext.getObbDir() + File.separator + FILE_DIR;
        }
    }

    public String getDownFileName() {
        // The name depends only on the URL's hash, so the same URL always maps to the same file
        // and a finished download is found again by isDownloaded.
        return "" + Math.abs(mUrl.hashCode());
    }

    private String getDownFilePath() {
        return getDownFileDirPath() + File.separator + getDownFileName();
    }

    public boolean isDownloaded() {
        return getApkFile().exists();
    }

    /**
     * The download is written without an extension and renamed to name.apk only after it
     * completes, so an interrupted download never counts as finished.
     */
    private void finishDownFile() {
        File downFile = new File(getDownFilePath());
        if (downFile.exists()) {
            downFile.renameTo(new File(downFile.getParent(), downFile.getName() + ".apk"));
        }
    }

    public File getApkFile() {
        return new File(getDownFilePath() + ".apk");
    }

    public void downloadDefault(boolean needInstall, InstallOnlineApklistener listener) {
        start(mUrl, listener, needInstall);
    }

    public void start(String url, InstallOnlineApklistener listener) {
        start(url, listener, true);
    }

    /**
     * If the APK for this URL already exists, success is reported at once on the caller's thread;
     * otherwise it arrives later on the OkHttp callback thread.
     */
    public void start(String url, InstallOnlineApklistener listener, final boolean needInstallAfterDoenloaded) {
        mListener = listener;
        mUrl = url;
        if (isDownloaded()) {
            notifyDownloadSuccess(needInstallAfterDoenloaded);
        } else {
            downFile(mUrl, getDownFileDirPath(), getDownFileName(), needInstallAfterDoenloaded);
        }
    }

    private void downFile(String url, String destFileDir, String destFileName, final boolean needInstallAfterDoenloaded) {
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.download(url, destFileDir, destFileName, new DownloadFile.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // The rename must come first, since notifyDownloadSuccess and installApk both look
                // for the .apk file.
                finishDownFile();
                notifyDownloadSuccess(needInstallAfterDoenloaded);
            }

            @Override
            public void onDownloading(int progress) {
                notifyDownloading(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                notifyDownFailed(e.getMessage());
            }
        });
    }

    /**
     * 异步方法
     */
    private void notifyDownloadSuccess(final boolean needInstall) {
        if (mListener != null) {
            mListener.onDownFinish(getApkFile());
        }
        if (needInstall) {
            installApk();
        }
    }

    /**
     * 异步方法
     */
    private void notifyDownloading(int progress) {
        if (mListener != null) {
            mListener.onDownloading(progress);
        }
    }

    /**
     * 异步方法
     */
    private void notifyDownFailed(String message) {
        if (mListener != null) {
            mListener.onDownFailed(message);
        }
    }

    private void notifyInstallFail(String message) {
        if (mListener != null) {
            mListener.onInstallFail(message);
        }
    }

    private void notifyInstallFinish() {
        if (mListener != null) {
            mListener.onInstallFinish();
        }
        try {
            getApkFile().delete();
        } catch (Exception e) {
        }
    }

    private void notifyApkOpen() {
        if (mListener != null) {
            mListener.onOpenAppReward();
        }
    }

    private void notifyApkOpenFail(String message) {
        if (mListener != null) {
            mListener.onOpenAppFail(message);
        }
    }

    public void installApk(InstallOnlineApklistener listener) {
        mListener = listener;
        installApk();
    }

    public void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = getApkFile();
            // If the archive cannot be parsed, info is null and the next line throws, which ends
            // in onInstallFail; the package name is kept so the receiver can match the install
            // broadcast.
            PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
            mApkPackageName = info.packageName;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared by the host app, and the read
                // grant lets the installer open the content URI.
                Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".online_down", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
            registerInstallAppBroadcastReceiver();
        } catch (Exception e) {
            notifyInstallFail(e.getMessage());
        }
    }

    public void openInstallApk(String packageName) {
        try {
            // For a package with no launch activity the intent is null, startActivity throws and
            // onOpenAppFail is sent instead of onOpenAppReward; the finally block unregisters the
            // receiver on both paths.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            notifyApkOpenFail(e.getMessage());
            return;
        } finally {
            unRegisterInstallAppBroadcastReceiver();
        }
        notifyApkOpen();
    }

    private void registerInstallAppBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);//安装完成
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);//覆盖安装,卸载后再安装
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);//卸载
        intentFilter.addDataScheme("package");
        // Unregistering first keeps repeated installApk calls from registering the receiver twice;
        // the error when it was not registered is swallowed.
        unRegisterInstallAppBroadcastReceiver();
        mContext.registerReceiver(mInstallAppBroadcastReceiver, intentFilter);
    }

    private void unRegisterInstallAppBroadcastReceiver() {
        try {
            mContext.unregisterReceiver(mInstallAppBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver mInstallAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // 监听安装
                if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action) && intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (mApkPackageName.equals(packageName)) {
                        notifyInstallFinish();
                        //安装完打开
                        openInstallApk(packageName);
                    }
                }
            }
        }
    };

}

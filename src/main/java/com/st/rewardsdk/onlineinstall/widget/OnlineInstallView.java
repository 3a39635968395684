/*
 * A download-and-install button for one JiImportTask, moving through START, PROGESS, DONE and
 * OPEN. Clicks drive an InstallOnlineApk, and this view is its listener. Callbacks may arrive off
 * the main thread, so each posts its view update to the UI thread while sending statistics at
 * once. During PROGESS a main layer and a progress layer of text and background are clipped at the
 * same vertical edge, so the filled share of the width shows the progress look. Outside a
 * download, chechShowState derives the state from whether the app is installed and whether its APK
 * is on disk.
 */
package com.st.rewardsdk.onlineinstall.widget;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galdedor.utils.AppUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.importmodule.ImportApkController;
import com.st.rewardsdk.importmodule.UsageStatsRequireDialog;
import com.st.rewardsdk.onlineinstall.InstallOnlineApk;
import com.st.rewardsdk.onlineinstall.InstallOnlineApklistener;

import java.io.File;

public class OnlineInstallView extends FrameLayout implements View.OnClickListener, InstallOnlineApklistener {

    /**
     * Each state holds ids for label, label colour, progress text colour, main background and
     * progress background. A text id of 0 leaves the label to dispathClipInfo, which shows the
     * percentage, and the progress ids are applied only in PROGESS.
     */
    public enum State {
        START(R.string.online_install_view_start, R.color.online_install_view_text_color, R.color.online_install_view_text_color, R.drawable.online_install_bg_start, 0),
        PROGESS(0, R.color.online_install_view_progess_color_sel, R.color.online_install_view_progess_color_unsel, R.drawable.online_install_bg_progess, R.drawable.online_install_bg_progess_bg),
        DONE(R.string.online_install_view_done, R.color.online_install_view_text_color, R.color.online_install_view_text_color, R.drawable.online_install_bg_done, 0),
        OPEN(R.string.online_install_view_ongoing, R.color.online_install_view_text_color, R.color.online_install_view_text_color, R.drawable.online_install_bg_ongoing, 0);
        int mTextId;
        int mTextColorId;
        int mTextBackGroundId;
        int mProgessBackGroundId;
        int mProgessTextColorId;

        State(int textId, int textColorId, int progessTextColorId, int textbketext, int progessbg) {
            mTextId = textId;
            mTextColorId = textColorId;
            mProgessTextColorId = progessTextColorId;
            mTextBackGroundId = textbketext;
            mProgessBackGroundId = progessbg;
        }
    }

    private ClipRectTextView mTextView;
    private ClipRectImageView mTextViewBg;
    private ClipRectTextView progessTextView;
    private ClipRectImageView progessBg;
    private State mState = State.START;
    private int mProgess = 0;
    private RectF mClipRecf1;
    private RectF mClipRecf2;
    private Context mContext;

    public OnlineInstallView(Context context) {
        super(context);
        mContext = context;
    }

    public OnlineInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public OnlineInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views and onlineApk exist only after inflation, so the view must come from a
        // layout holding these ids before setState, setJiImportTask or a click can run.
        mTextView = findViewById(R.id.main_text);
        mTextViewBg = findViewById(R.id.main_bg);
        progessTextView = findViewById(R.id.progess_text);
        progessBg = findViewById(R.id.progess_bg);
        onlineApk = new InstallOnlineApk(getContext());

        setOnClickListener(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Rechecks the state each time the window becomes visible, so an install or uninstall done
        // elsewhere shows up; this needs mTask set, since isHasInstall reads its package name.
        if (visibility == VISIBLE) {
            setJiImportTask(mTask);
        }
    }

    public void setState(State state) {
        mState = state;
        if (mState.mTextId != 0) {
            mTextView.setText(mState.mTextId);
        }

        mTextViewBg.setImageResource(mState.mTextBackGroundId);
        mTextView.setTextColor(getResources().getColor(mState.mTextColorId));
        if (mState == State.PROGESS) {
            progessTextView.setTextColor(getResources().getColor(mState.mProgessTextColorId));
            progessBg.setImageResource(mState.mProgessBackGroundId);
        }
        dispathClipInfo();
    }

    /**
     * Installed wins over downloaded: an installed app gives OPEN, a stored APK gives DONE,
     * anything else START.
     */
    private void chechShowState() {
        if (!isHasInstall()) {
            if (onlineApk.isDownloaded()) {
                setState(State.DONE);
            } else {
                setState(State.START);
            }
        } else {
            setState(State.OPEN);
        }
    }

    public void setProgess(int progess) {
        mProgess = progess;
        dispathClipInfo();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dispathClipInfo();
    }

    private void dispathClipInfo() {
        if (mState == State.PROGESS) {
            // The clip covers the left mProgess percent of the width, e.g. 40 on a view 300 pixels
            // wide gives a rectangle 120 pixels wide.
            mClipRecf1 = new RectF(0, 0, getWidth() * (mProgess / 100f), getHeight());
            mClipRecf2 = new RectF(0, 0, getWidth() * (mProgess / 100f), getHeight());
            mTextView.setText(mProgess + "%");
            progessTextView.setText(mProgess + "%");
        } else {
            // With a null rectangle every layer draws unclipped, because the clip views skip
            // clipping on null.
            mClipRecf1 = null;
            progessTextView.setText("");
        }
        // DIFFERENCE draws the main layer only right of the edge and INTERSECT draws the progress
        // layer only left of it, so together they cover the width once.
        mTextView.setClipRectInfo(mClipRecf1, Region.Op.DIFFERENCE);
        mTextViewBg.setClipRectInfo(mClipRecf1, Region.Op.DIFFERENCE);
        progessTextView.setClipRectInfo(mClipRecf1, Region.Op.INTERSECT);
        progessBg.setClipRectInfo(mClipRecf1, Region.Op.INTERSECT);
    }


    private InstallOnlineApk onlineApk;
    private JiImportTask mTask;

    @Override
    public void onClick(View v) {
        if (mState == State.START) {

            // Without usage-stats access the dialog is shown and the state stays START; the
            // download starts only on a later click once access is granted.
            if (!ImportApkController.getsInstance().hasUsageStatsPermission()) {
                StaticsHelper.app_dr_task_detail_click(mTask, 1);
                UsageStatsRequireDialog dialog = new UsageStatsRequireDialog(mContext);
                StaticsHelper.app_dr_task_detail_p_show(mTask);
                dialog.show();
                return;
            }
            setState(State.PROGESS);
            setProgess(0);
            // The two-argument start installs as soon as the download finishes, so DONE is
            // followed by the installer opening.
            onlineApk.start(mTask.getUrl(), this);
            StaticsHelper.app_dr_task_detail_click(mTask, 2);
        } else if (mState == State.PROGESS) {
            // download in progress, clicks are ignored
        } else if (mState == State.DONE) {
            // A file left from an earlier download is installed without downloading again.
            onlineApk.installApk(this);
        } else if (mState == State.OPEN) {

            if (!ImportApkController.getsInstance().hasUsageStatsPermission()) {
                StaticsHelper.app_dr_task_detail_click(mTask, 1);
                UsageStatsRequireDialog dialog = new UsageStatsRequireDialog(mContext);
                StaticsHelper.app_dr_task_detail_p_show(mTask);
                dialog.show();
                return;
            }

            // OPEN is rechecked on click: if the app was removed meanwhile, the stored APK is
            // installed or the download starts over.
            if (!isHasInstall()) {
                if (onlineApk.isDownloaded()) {
                    onlineApk.installApk(this);
                } else {
                    setState(State.PROGESS);
                    setProgess(0);
                    onlineApk.start(mTask.getUrl(), this);
                    StaticsHelper.app_dr_task_detail_click(mTask, 2);
                }
            } else {
                StaticsHelper.app_dr_task_detail_click(mTask, 3);
                onlineApk.openInstallApk(mTask.getPkgName());
            }
        }
    }

    public void setJiImportTask(JiImportTask task) {
        mTask = task;

        if (mTask != null) {
            // Points onlineApk at the task URL before chechShowState, because isDownloaded names
            // the file from that URL.
            onlineApk.setUrl(mTask.getUrl());
        }
        chechShowState();
    }

    private boolean isFirstUseApp() {
        return false;
    }

    public boolean isHasInstall() {
        return AppUtils.isAppInstalled(getContext(), mTask.getPkgName());
    }

    public State getState() {
        return mState;
    }

    @Override
    public void onDownFinish(File apkFile) {
        post(new Runnable() {
            @Override
            public void run() {
                setState(State.DONE);
            }
        });
        StaticsHelper.app_dr_task_download_y(mTask);
    }

    @Override
    public void onDownloading(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                // Setting PROGESS on every tick restores the progress look if a visibility change
                // reset the state during a download.
                setState(State.PROGESS);
                setProgess(progress);
            }
        });
    }

    @Override
    public void onDownFailed(String message) {
        post(new Runnable() {
            @Override
            public void run() {
                // A failed download is never renamed to .apk, so chechShowState falls back to
                // START unless the app is already installed.
                chechShowState();
            }
        });
        StaticsHelper.app_dr_task_download_n(mTask, message);
    }


    @Override
    public void onInstallFail(String message) {
        post(new Runnable() {
            @Override
            public void run() {
                chechShowState();
            }
        });
        StaticsHelper.app_dr_task_install_n(mTask, message);
    }


    @Override
    public void onInstallFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                // The APK is deleted before this posted check runs, so the state moves to OPEN
                // once the package manager reports the app as installed.
                chechShowState();
            }
        });
        StaticsHelper.app_dr_task_install_y(mTask);
    }

    @Override
    public void onOpenAppFail(String message) {
        post(new Runnable() {
            @Override
            public void run() {
                chechShowState();
            }
        });
    }

    @Override
    public void onOpenAppReward() {
        post(new Runnable() {
            @Override
            public void run() {
                chechShowState();
            }
        });
    }

}

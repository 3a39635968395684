/*
 * Lazily created singleton through which every reward change passes. Mutating calls such as
 * taskFinish, collectTaskReward, achievementFinish and finishTaskProgressRewards update JiData;
 * the task ones then re-check the progress boxes. notifyTaskChange works out whether anything is
 * left to collect and delivers the ITaskData callbacks on the main thread. Two runnables run on
 * the main looper: the lucky-coin loop re-arms itself from JiData's remaining time, and the
 * countdown updates one TextView each second while a view is attached. mJiData stays null until
 * init, which is why most getters return a default before it.
 */
package com.st.rewardsdk.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.data.ab.JiAB;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.data.bean.WithdrawBean;
import com.st.rewardsdk.data.interf.JiData;
import com.st.rewardsdk.importmodule.ImportApkController;
import com.st.rewardsdk.onlineinstall.InstallOnlineApk;
import com.st.rewardsdk.onlineinstall.InstallOnlineApklistener;
import com.st.rewardsdk.luckmodule.LuckyController;
import com.st.rewardsdk.luckmodule.festival.FestivalManager;
import com.st.rewardsdk.luckmodule.festival.manager.IFestivalManager;
import com.st.rewardsdk.luckmodule.scratchcard.manager.IScratchCardManager;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;
import com.st.rewardsdk.taskmodule.bean.ProgressReward;
import com.st.rewardsdk.weixin.WXManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reward system's entry: owns the one JiData (tasks, achievements, coins, progress boxes,
 * lucky-coin cycle), tells the ITaskData listeners about changes, and keeps the play-time
 * countdown shown on game pages. init(Context) must run first, on the main thread; before it
 * the getters answer empty.
 */
public class JiController {

    /**
     * Log tag, also used by the data classes' logging.
     */
    public static final String TAG = "JiController";

    /**
     * The singleton holds a Context field; init stores the application context there, not an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile JiController sInstance;

    private Context mContext;
    private JiData mJiData;
    /**
     * Created together with the controller, so it exists even before init.
     */
    private final WXManager mWXManager = new WXManager();
    /**
     * Copy-on-write lets notifications iterate while listeners register or unregister, for example
     * from inside a callback, without a ConcurrentModificationException.
     */
    private final List<ITaskData> mTaskDataListeners = new CopyOnWriteArrayList<>();
    /**
     * Both timers and cross-thread notifications run through this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Tells the listeners that a new batch of lucky coins is due, then waits for the next. */
    private final Runnable mCoinRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            for (ITaskData listener : mTaskDataListeners) {
                listener.onRefreshCoin();
            }
            // Each run schedules the next one from JiData's fresh remaining time, so the cycle
            // never stops once init has started it.
            scheduleCoinRefresh();
        }
    };
    /**
     * The single countdown view; it is non-null only between addCountDownTaskViewIfNeed and
     * removeCountDownTaskView.
     */
    private TextView mCountDownView;
    private final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the view is removed and the field nulled, a tick already queued does nothing
            // and does not reschedule; the text is the total play time, e.g. 3725 s shows
            // "01:02:05".
            if (mCountDownView != null) {
                mCountDownView.setText(Utils.getStandbyTime(getUserTotalPlayGameTimeLong()));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static JiController getsInstance() {
        if (sInstance == null) {
            synchronized (JiController.class) {
                if (sInstance == null) {
                    sInstance = new JiController();
                }
            }
        }
        return sInstance;
    }

    private JiController() {
    }

    /** Builds the reward data once (later calls do nothing) and records the main activity's start. */
    public void init(Context context) {
        // The start time is recorded on every call, including repeated ones, so
        // getTimePastSinceLauncherActivity counts from the latest init.
        JiRecordController.getsInstance().recordMainActivityStart();
        // Second and later calls stop here, so JiData and the coin loop are built only once.
        if (mJiData != null) {
            return;
        }
        mContext = context.getApplicationContext();
        ImportApkController.getsInstance().init(mContext);
        mJiData = new JiData(mContext);
        // The coin loop reads mJiData, so it has to start after JiData is constructed.
        scheduleCoinRefresh();
    }

    public Context getContext() {
        return mContext;
    }

    public WXManager getWXManager() {
        return mWXManager;
    }

    public ITurntableManager getTurntableManager() {
        return LuckyController.getsInstance().getTurntableManager();
    }

    public IScratchCardManager getScratchCardManager() {
        return LuckyController.getsInstance().getScratchCardManager();
    }

    /**
     * The festival manager, initialised with the app context on first use.
     */
    public IFestivalManager getFestivalManager() {
        FestivalManager manager = FestivalManager.getInstance();
        // Initialises only while it has not succeeded and only once init has stored a context;
        // before init the manager is returned uninitialised.
        if (!manager.isInitSuccess() && mContext != null) {
            manager.init(mContext, false, false);
        }
        return manager;
    }

    // Listeners

    public void registerTaskDataChangeListener(ITaskData listener) {
        // Null and duplicate listeners are ignored, so each listener hears each event once.
        if (listener != null && !mTaskDataListeners.contains(listener)) {
            mTaskDataListeners.add(listener);
        }
    }

    public void unRegisterTaskDataChangeListener(ITaskData listener) {
        // Removing a listener that was never registered does nothing.
        mTaskDataListeners.remove(listener);
    }

    public void notifyCoinsChange(final long coins) {
        // Delivered on the main thread: inline when already on it, otherwise posted.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ITaskData listener : mTaskDataListeners) {
                    listener.onCoinChange(coins);
                }
            }
        });
    }

    private void notifyTaskChange(final boolean newReward) {
        // allCollected is computed on the calling thread from JiData's state at that moment; it is
        // always false when newReward is true.
        final boolean allCollected = !newReward && !mJiData.hasUncollectedTask()
                && !mJiData.hasUncollectedAchievement();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ITaskData listener : mTaskDataListeners) {
                    // For each listener the order is onTaskNewReward, then
                    // onTaskProgressRewardRefresh, then onAllRewardCollected.
                    if (newReward) {
                        listener.onTaskNewReward();
                    }
                    listener.onTaskProgressRewardRefresh();
                    if (allCollected) {
                        listener.onAllRewardCollected();
                    }
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the listeners have run before the caller continues; from other
        // threads they run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    // Coins

    public long getGainCoin() {
        // Returns 0 before init.
        return mJiData == null ? 0 : mJiData.getGainCoins();
    }

    /** Adds (or, when negative, takes) coins; the listeners hear the new balance. */
    public void addCoin(long coins) {
        mJiData.addCoins(coins);
    }

    public boolean isTimeCorrect() {
        // Returns false before init.
        return mJiData != null && mJiData.isTimeCorrect();
    }

    // Tasks

    public List<JiTask> getUserTask(Context context) {
        List<JiTask> tasks = mJiData == null ? null : mJiData.getUserTask(context);
        // Never null: an empty list before init or when JiData gives none, unlike getJiImportTask,
        // which may return null.
        return tasks == null ? new ArrayList<JiTask>() : tasks;
    }

    public List<JiImportTask> getJiImportTask(Context context) {
        return mJiData == null ? null : mJiData.getJiImportTask(context);
    }

    /** Counts one finish of the task; when that makes its reward collectable the listeners hear it. */
    public JiTask taskFinish(String taskId) {
        if (mJiData == null) {
            return null;
        }
        JiTask task = mJiData.taskFinish(taskId);
        // The progress boxes are re-checked after every finish, so the daily percentage follows
        // the tasks.
        mJiData.checkTaskProgressRewardData();
        // Only a finish that leaves the task waiting to be collected raises onTaskNewReward; an
        // unknown id, giving a null task, still triggers the refresh callbacks.
        notifyTaskChange(task != null && task.getTaskState() == TaskState.TO_BE_COLLECTED);
        return task;
    }

    public JiTask forceCorrectTaskFinish(String taskId, int count) {
        if (mJiData == null) {
            return null;
        }
        // Forced corrections re-check the boxes but notify no listener.
        JiTask task = mJiData.forceCorrectTaskFinish(taskId, count);
        mJiData.checkTaskProgressRewardData();
        return task;
    }

    /** Takes the task's reward: its coins are added once per collectable round. */
    public JiTask collectTaskReward(String taskId) {
        if (mJiData == null) {
            return null;
        }
        JiTask task = mJiData.getUserTaskMap() == null ? null : mJiData.getUserTaskMap().get(taskId);
        // An unknown task, or one not waiting for collection, is returned as it is (possibly null)
        // without coins or notification.
        if (task == null || task.getTaskState() != TaskState.TO_BE_COLLECTED) {
            LogUtil.w(TAG, "task " + taskId + " has no reward to collect");
            return task;
        }
        // Collect, re-check the boxes, then notify; listeners therefore see the updated progress.
        task = mJiData.collectTaskReward(taskId);
        mJiData.checkTaskProgressRewardData();
        notifyTaskChange(false);
        return task;
    }

    public List<JiTask> getUncollectedTask() {
        return mJiData == null ? null : mJiData.getUnCollectedTask();
    }

    /** Resets the daily tasks when the day changed since the last start. */
    public boolean checkIfNeedRestData() {
        if (mJiData == null) {
            return false;
        }
        // Listeners are told only when a reset actually happened.
        boolean reset = mJiData.checkIfNeedResetData();
        if (reset) {
            notifyTaskChange(false);
        }
        return reset;
    }

    public String getExtraUrl() {
        // Returns "" before init.
        return mJiData == null ? "" : mJiData.getExtraUrl();
    }

    /** The ad slot of the reward videos. */
    public int getRewardAdPosition() {
        // Returns -1 before init.
        return mJiData == null ? -1 : mJiData.getRewardAdPosition();
    }

    public JiAB getJiAB() {
        return mJiData == null ? null : mJiData.getJiAB();
    }

    public List<Integer> getSignRewards() {
        return mJiData == null ? null : mJiData.getSignReward();
    }

    // Achievements

    public List<Achievement> getUserAchievement(Context context) {
        return mJiData == null ? null : mJiData.getUserAchievement(context);
    }

    public List<Achievement> getUncollectedAchievement() {
        return mJiData == null ? null : mJiData.getUnCollectedAchievement();
    }

    public boolean hasUncollectedAchievement() {
        return mJiData != null && mJiData.hasUncollectedAchievement();
    }

    /** The coins that collecting the achievement gives: its own reward, else its type's. */
    public int getAchievementRewardCoin(String id) {
        return mJiData == null ? 0 : mJiData.getAchievementRewardCoin(id);
    }

    /** Counts the achievement as reached; its reward waits to be collected. */
    public Achievement achievementFinish(String id) {
        if (mJiData == null) {
            return null;
        }
        Achievement achievement = mJiData.achievementFinish(id);
        // The same rule as taskFinish: onTaskNewReward fires only when the achievement is now
        // waiting to be collected.
        notifyTaskChange(achievement != null && achievement.getTaskState() == TaskState.TO_BE_COLLECTED);
        return achievement;
    }

    /** Takes the reward of a reached achievement (its coins are added). */
    public Achievement collectAchievementReward(String id) {
        Achievement achievement = mJiData.collectAchievementReward(id);
        // Always notifies with newReward false, so the all-collected check runs after each
        // collection.
        notifyTaskChange(false);
        return achievement;
    }

    // Withdraw records

    public void recordWithdraw(WithdrawBean withdrawBean) {
        mJiData.recordWithdraw(withdrawBean);
    }

    public List<WithdrawBean> getWithdrawHistory() {
        List<WithdrawBean> history = mJiData == null ? null : mJiData.getWithdrawHistory();
        // Never null: an empty list before init or when there is no history.
        return history == null ? new ArrayList<WithdrawBean>() : history;
    }

    // Extra game

    /** Downloads the extra game of the config's extra_url and installs it when done. */
    public void startDownloadApk() {
        // Progress and outcome are only logged; no ITaskData listener hears about this download.
        new InstallOnlineApk(mContext).downloadDefault(true, new InstallOnlineApklistener() {
            @Override
            public void onDownFinish(File apkFile) {
                LogUtil.d(TAG, "extra game downloaded: " + apkFile);
            }

            @Override
            public void onDownloading(int progress) {
                LogUtil.d(TAG, "extra game download " + progress + "%");
            }

            @Override
            public void onDownFailed(String message) {
                LogUtil.w(TAG, "extra game download failed: " + message);
            }

            @Override
            public void onInstallFail(String message) {
                LogUtil.w(TAG, "extra game install failed: " + message);
            }

            @Override
            public void onInstallFinish() {
                LogUtil.d(TAG, "extra game installed");
            }

            @Override
            public void onOpenAppReward() {
                LogUtil.d(TAG, "extra game opened");
            }

            @Override
            public void onOpenAppFail(String message) {
                LogUtil.w(TAG, "extra game could not open: " + message);
            }
        });
    }

    // Daily progress boxes

    public int getUserTaskProgress() {
        return mJiData == null ? 0 : mJiData.getUserTaskProgress();
    }

    public List<ProgressReward> getUserTaskProgressRewards() {
        return mJiData == null ? null : mJiData.getUserTaskProgressRewards();
    }

    /** Opens the box of this percentage and adds its coins; false when there was nothing to take. */
    public boolean finishTaskProgressRewards(int progress) {
        // The box's value is added as coins here, e.g. a box worth 50 adds 50 and then refreshes
        // the listeners; a value of 0 or less changes nothing and returns false.
        long reward = mJiData.finishTaskProgressRewards(progress);
        if (reward > 0) {
            addCoin(reward);
            notifyTaskChange(false);
        }
        return reward > 0;
    }

    // Lucky coins

    public long getRandomCoinRefreshRemainTime() {
        // Returns 0 before init.
        return mJiData == null ? 0 : mJiData.getRandomCoinRefreshRemainTime();
    }

    /** Brings the next lucky-coin batch closer and returns the seconds now left. */
    public long speedRandomCoinRefreshTime() {
        // Passes the current remaining time to JiData, then reschedules so the pending callback
        // follows the new remaining time rather than the old one.
        mJiData.speedRandomCoinRefreshTime(mJiData.getRandomCoinRefreshRemainTime());
        scheduleCoinRefresh();
        return mJiData.getRandomCoinRefreshRemainTime();
    }

    private void scheduleCoinRefresh() {
        // Removing first keeps at most one refresh callback pending.
        mHandler.removeCallbacks(mCoinRefreshRunnable);
        // Waits at least one second, e.g. a remaining time of 0 or less posts after 1000 ms
        // instead of looping at once, and 90 s left posts after 90000 ms.
        long remain = Math.max(1, mJiData.getRandomCoinRefreshRemainTime());
        mHandler.postDelayed(mCoinRefreshRunnable, remain * 1000);
    }

    // Play time

    public long getUserTotalPlayGameTimeLong() {
        return mJiData == null ? 0 : mJiData.getUserTotalPlayGameTimeLong();
    }

    /** Seconds since the main activity started. */
    public long getTimePastSinceLauncherActivity() {
        long start = JiRecordController.getsInstance().getMainActivityStartTime();
        // Returns 0 while no start has been recorded; a start 10,000 ms ago gives 10.
        return start == 0 ? 0 : (Utils.getNtpCurrentTime() - start) / 1000;
    }

    /** Shows the play time counting on a game page, unless the play-time task is already done. */
    public void addCountDownTaskViewIfNeed(Activity activity) {
        // Only the "play_times_long_reward" task drives this view; when it is absent or already
        // DONE, no view is added.
        JiTask task = mJiData.getUserTaskMap() == null ? null : mJiData.getUserTaskMap().get("play_times_long_reward");
        if (task == null || task.getTaskState() == TaskState.DONE) {
            return;
        }
        // An earlier view is removed first, so only one view and one tick chain exist.
        removeCountDownTaskView(activity);
        mCountDownView = new TextView(activity);
        // Placed in the top-end corner of the activity's content frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mCountDownView, params);
        // The first tick is posted at once, and each tick then re-posts itself one second later.
        mHandler.post(mCountDownRunnable);
    }

    public void removeCountDownTaskView(Activity activity) {
        // Ticks are stopped before the view is detached.
        mHandler.removeCallbacks(mCountDownRunnable);
        if (mCountDownView != null && mCountDownView.getParent() != null) {
            ((ViewGroup) mCountDownView.getParent()).removeView(mCountDownView);
        }
        // Clearing the field also ends any tick that is already queued.
        mCountDownView = null;
    }

    /** Stops the play-time count shown on the game page; the view stays. */
    public void pauseCountDownTaskAnim() {
        // The view keeps its last text; addCountDownTaskViewIfNeed starts the ticks again.
        mHandler.removeCallbacks(mCountDownRunnable);
    }
}

/*
 * Shows the daily task-progress bar and lets the user claim a progress box by watching a reward
 * video. While attached, it listens to JiController task-data events and redraws the bar from
 * getUserTaskProgress on each one. A box click stores that box, registers with RewardManager and
 * requests a video under this view's TAG. The video-over callback then takes the stored box,
 * finishes its progress reward and shows the coin dialog.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.bean.ProgressReward;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.widget.TaskDailyLineProgress;

public class JiTaskProgressModule extends LinearLayout implements ITaskData, IRewardObserver, TaskDailyLineProgress.OnClickDailyBoxListener {

    private static final String TAG = JiTaskProgressModule.class.getSimpleName();

    private TaskDailyLineProgress mDailyProgress;
    /**
     * The box whose video is pending, or null when none is; watchRewardVideoOver takes and clears
     * it.
     */
    private ProgressReward mClickBoxReward;

    public JiTaskProgressModule(Context context) {
        this(context, null);
    }

    public JiTaskProgressModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiTaskProgressModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ji_daily_progress_container, this, true);
        mDailyProgress = (TaskDailyLineProgress) findViewById(R.id.task_daily_progress);
        mDailyProgress.setOnClickDailyBoxListener(this);
    }

    public void refreshProgress(){
        if (mDailyProgress != null){
            mDailyProgress.refreshProgress(JiController.getsInstance().getUserTaskProgress());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JiController.getsInstance().registerTaskDataChangeListener(this);
        // Re-registers only if a box video was pending when the view left the window, so its
        // result still reaches the view after re-attaching.
        if (mClickBoxReward != null) {
            RewardManager.getInstance().registerRewardObservers(this);
        }
        // Redraws on every attach, since task-data events while detached were not heard.
        refreshProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JiController.getsInstance().unRegisterTaskDataChangeListener(this);
        // Unregisters on every detach, whether or not a box video was pending, so no reward
        // callback reaches a detached view.
        RewardManager.getInstance().unRegisterRewardObservers(this);
    }

    @Override
    public void onCoinChange(long amount) {

    }

    @Override
    public void onTaskNewReward() {
        refreshProgress();
    }

    @Override
    public void onAllRewardCollected() {
        refreshProgress();
    }

    @Override
    public void onTaskProgressRewardRefresh() {
        refreshProgress();
    }

    @Override
    public void onRefreshCoin() {

    }

    @Override
    public void clickBoxReward(ProgressReward progressReward) {
        if (progressReward == null) return;
        // Loading a video needs an Activity; from any other context the click is ignored and no
        // box is stored.
        if (getContext() instanceof Activity) {
            mClickBoxReward = progressReward;
            // The view registers only while a box video is pending and unregisters once it
            // ends. mClickBoxReward remembers which box the callback belongs to.
            RewardManager.getInstance().registerRewardObservers(this);
            RewardManager.getInstance().loadRewardView((Activity) getContext(), TAG, progressReward.getRewardCoin(), progressReward.getRewardCoin(), null, null);
        }
    }

    @Override
    public void loadRewardVideo(String rewardTag, boolean isSuccess, String taskId) {
        // A failed load for this tag unregisters the view from RewardManager.
        if (TextUtils.equals(rewardTag, TAG) && !isSuccess) {
            RewardManager.getInstance().unRegisterRewardObservers(this);
        }
    }

    @Override
    public void watchRewardVideoOver(String rewardTag, boolean isSuccess, long rewardCoin, long rewardCoin2, String taskId, String taskName) {
        if (TextUtils.equals(rewardTag, TAG)) {
            RewardManager.getInstance().unRegisterRewardObservers(this);
            // The pending box is taken and cleared before any check, so a second callback for the
            // same video finds null and grants nothing.
            ProgressReward clickBoxReward = mClickBoxReward;
            mClickBoxReward = null;
            if (isSuccess && clickBoxReward != null) {
                StaticsHelper.GENERAL_GOLD_REWARD((int) rewardCoin, "任务进度");
                // The dialog and the redraw happen only if JiController accepts finishing the
                // reward at this box's progress value.
                if (JiController.getsInstance().finishTaskProgressRewards(clickBoxReward.getRewardProgress())) {
                    CoinDialog mCoinObtainCompareDialog = new CoinDoubleDialog(getContext());
                    // The dialog shows a coin count of 0 while the rewarded amount is the video's
                    // rewardCoin.
                    mCoinObtainCompareDialog.setCoinCount(0);
                    mCoinObtainCompareDialog.setRewardCoinCount(rewardCoin);
                    mCoinObtainCompareDialog.show();
                    refreshProgress();
                }
            }
        }
    }
}

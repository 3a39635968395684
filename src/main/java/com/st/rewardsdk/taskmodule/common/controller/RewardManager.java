package com.st.rewardsdk.taskmodule.common.controller;

import android.app.Activity;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdManager;
import unnamed.RewardAdListener;
import unnamed.RewardItem;

/**
 * Plays the reward videos of the reward pages through the ad SDK, in the reward slot of the
 * reward config, and tells the observers, by the asking page's tag, whether the video could be
 * shown and, when it ends, whether it earned its reward.
 */
public class RewardManager {

    private static final RewardManager sInstance = new RewardManager();
    private final List<IRewardObserver> mObservers = new CopyOnWriteArrayList<>();

    public static RewardManager getInstance() {
        return sInstance;
    }

    public void registerRewardObservers(IRewardObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterRewardObservers(IRewardObserver observer) {
        mObservers.remove(observer);
    }

    public void loadRewardView(Activity activity, final String rewardTag, final long rewardCoin,
                               final long rewardCoin2, final String taskId, final String taskName) {
        int slot = JiController.getsInstance().getRewardAdPosition();
        VideoListener listener = new VideoListener(rewardTag, rewardCoin, rewardCoin2, taskId, taskName);
        listener.shown = AdManager.getInstance().showRewardVideo(slot, activity, listener);
        LogUtil.d(JiController.TAG, "reward video " + rewardTag + " in slot " + slot + " shown: " + listener.shown);
        for (IRewardObserver observer : mObservers) {
            observer.loadRewardVideo(rewardTag, listener.shown, taskId);
        }
    }

    /** Follows one video: rewarded when the SDK says so, reported when it closes. */
    private class VideoListener implements RewardAdListener {
        private final String rewardTag;
        private final long rewardCoin;
        private final long rewardCoin2;
        private final String taskId;
        private final String taskName;
        boolean shown;
        private boolean rewarded;

        VideoListener(String rewardTag, long rewardCoin, long rewardCoin2, String taskId, String taskName) {
            this.rewardTag = rewardTag;
            this.rewardCoin = rewardCoin;
            this.rewardCoin2 = rewardCoin2;
            this.taskId = taskId;
            this.taskName = taskName;
        }

        @Override
        public void onRewarded(RewardItem item, boolean flag) {
            rewarded = true;
        }

        @Override
        public void onAdDestroy() {
            if (!shown) {
                return;
            }
            for (IRewardObserver observer : mObservers) {
                observer.watchRewardVideoOver(rewardTag, rewarded, rewardCoin, rewardCoin2, taskId, taskName);
            }
        }
    }
}

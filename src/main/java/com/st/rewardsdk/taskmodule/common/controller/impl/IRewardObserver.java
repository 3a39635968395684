package com.st.rewardsdk.taskmodule.common.controller.impl;

/**
 * Hears the reward videos that RewardManager plays, by the tag of the page that asked.
 */
public interface IRewardObserver {

    /** The video of this tag was loaded (success true, about to show) or could not be (false). */
    void loadRewardVideo(String rewardTag, boolean success, String taskId);

    /**
     * The video ended; success is true when it was watched to the end and earned its reward:
     * rewardCoin to add, rewardCoin2 to show, for the task the video was played for.
     */
    void watchRewardVideoOver(String rewardTag, boolean success, long rewardCoin, long rewardCoin2,
                              String taskId, String taskName);
}

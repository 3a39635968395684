package com.st.rewardsdk;

/**
 * Listener of the reward data, registered through JiController: the coin balance, tasks that
 * became collectable, the daily progress boxes and the moment nothing is left to collect.
 */
public interface ITaskData {

    void onCoinChange(long coins);

    void onRefreshCoin();

    void onTaskNewReward();

    void onTaskProgressRewardRefresh();

    void onAllRewardCollected();
}

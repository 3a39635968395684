package com.st.rewardsdk.taskmodule.bean;

/**
 * A box of the daily progress bar: the percentage that unlocks it, its coins, and whether it was
 * taken or can be taken now.
 */
public class ProgressReward {

    private int rewardProgress;
    private int rewardCoin;
    private boolean hadReward;
    private boolean canGetReward;

    public ProgressReward(int rewardProgress, int rewardCoin, boolean hadReward, boolean canGetReward) {
        this.rewardProgress = rewardProgress;
        this.rewardCoin = rewardCoin;
        this.hadReward = hadReward;
        this.canGetReward = canGetReward;
    }

    public int getRewardProgress() {
        return rewardProgress;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public boolean isHadReward() {
        return hadReward;
    }

    public void setHadReward(boolean hadReward) {
        this.hadReward = hadReward;
    }

    public boolean isCanGetReward() {
        return canGetReward;
    }

    public void setCanGetReward(boolean canGetReward) {
        this.canGetReward = canGetReward;
    }
}

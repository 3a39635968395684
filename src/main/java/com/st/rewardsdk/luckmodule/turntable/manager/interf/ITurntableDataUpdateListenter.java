package com.st.rewardsdk.luckmodule.turntable.manager.interf;

/**
 * Told when a finished turn changes the counts, the balance or the won coins.
 */
public interface ITurntableDataUpdateListenter {
    void onTruntableFinishTurnsChange();

    void onCoinChange(long coin);

    void onRewardCoinChange(long coin);
}

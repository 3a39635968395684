package com.st.rewardsdk.luckmodule.scratchcard.manager.interf;

/**
 * Told when a finished card changes the coin balance or the scratch count.
 */
public interface IScratchDataUpdateListenter {
    void onCoinChange(long coin);

    void onScratchCountChange(int count);
}

package com.st.rewardsdk.luckmodule.scratchcard.data;

/**
 * Told when the scratch-card data rolls over to a new day.
 */
public interface ScratchCardDataChangeCallback {
    void UpdateDayToNextDay();
}

package com.st.rewardsdk.luckmodule.festival.data;

/**
 * Told when the festival data rolls over to a new day (GMT+8).
 */
public interface FestivalDataChangeCallback {
    void UpdateDayToNextDay();
}

package com.st.rewardsdk.data.interf;

/**
 * The play-time ("leto" game) part of the reward data.
 */
public interface ILetoData {

    /** Clears what the play-time task counted, when a task flagged for it sees the day change. */
    void resetSomeDataWhenDayChanged();
}

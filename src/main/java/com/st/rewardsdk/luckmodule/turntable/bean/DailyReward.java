package com.st.rewardsdk.luckmodule.turntable.bean;

/**
 * The turntable's day: how many turns it has and the most coins they can give.
 */
public class DailyReward {
    private final int dailyCount;
    private final int dailyMaxCoin;

    public DailyReward(int dailyCount, int dailyMaxCoin) {
        this.dailyCount = dailyCount;
        this.dailyMaxCoin = dailyMaxCoin;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public int getDailyMaxCoin() {
        return dailyMaxCoin;
    }
}

/*
 * Immutable holder for the daily scratch figures: the daily count, the coin per scratch and the
 * daily coin cap.
 */
package com.st.rewardsdk.luckmodule.scratchcard.bean;

public class SDailyReward {
    //每日提现金额
    private int dailyMaxCoin;
    //每日刮刮卡次数
    private int dailyCount;
    //每次获得金额
    private int unitRewardCoin;

    /**
     * The argument order (count, unit coin, max) differs from the field declaration order, so
     * callers must not follow the field layout.
     */
    public SDailyReward(int dailyCount,int unitRewardCoin,int dailyMax){
        this.dailyCount = dailyCount;
        this.unitRewardCoin = unitRewardCoin;
        this.dailyMaxCoin = dailyMax;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public int getUnitRewardCoin() {
        return unitRewardCoin;
    }

    public int getDailyMaxCoin() {
        return dailyMaxCoin;
    }
}

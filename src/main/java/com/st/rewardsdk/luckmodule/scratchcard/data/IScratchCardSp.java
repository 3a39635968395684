/*
 * Storage contract for the scratch-card state. It covers the pass counters per round, the
 * free-scratch pass count, the claim status of yesterday's reward, a show count per ScratchMoney
 * and a record of the last money obtained.
 */
package com.st.rewardsdk.luckmodule.scratchcard.data;

import com.st.rewardsdk.luckmodule.base.data.sp.IBaseLuckySp;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchMoney;

public interface IScratchCardSp extends IBaseLuckySp {


    /**
     * Takes the round number as the key, so counts for different rounds are kept apart.
     */
    int addRoundPassScratch(int currentRound);

    int getRoundPassScratch(int currentRound);

    /**
     * 获得今日领取昨日奖励的信息
     *
     * @return 已经领取昨日奖励的币|未领取昨日奖励的币
     */
    int getDailyRewardedStatus();

    /**
     * 保存今日领取昨日的奖励的信息
     *
     * @param todayRewardedCoin 今日
     */
    void setDailyRewardedStatus(int todayRewardedCoin);

    /**
     * 检测数据是否要更新（当天是否第一次打开）
     *
     * @param dataChangeCallback 检测的结果
     */
    void checkDataNeedToUpdate(ScratchCardDataChangeCallback dataChangeCallback);

    /**
     * 是否第一次进入界面
     *
     * @return 是
     */
    boolean isFirstTimeUsed();

    /**
     * Overwrites the stored count for the given round with the supplied value instead of adding to
     * it.
     */
    int updateRoundPassScratch(int round, int newRoundPassScratch);

    /**
     * 增加已经通过的免费刮刮乐通过次数
     */
    int addPassFreeScratch();

    /**
     * Keyed by the ScratchMoney instance passed in. getMoneyShowCount reads the same counter.
     */
    int addMoneyShowCount(ScratchMoney money);

    int getMoneyShowCount(ScratchMoney money);


    /**
     * Stores the given money so that getLastGetMoney can return an int for it until
     * removeLastGetMoney is called.
     */
    void recordLastGetMoney(ScratchMoney scratchMoney);

    /**
     * 获得上一次获得的金额
     */
    int getLastGetMoney();

    void removeLastGetMoney();


    /**
     * 获取已经通过的免费刮刮乐通过次数
     *
     * @return 当前通过多少免费刮刮乐
     */
    int getPassFreeScratch();

    /**
     * Counterpart to addMoneyShowCount: it resets the per-money show counters as a group.
     */
    void removeAllMoneyCount();
}

package com.st.rewardsdk.luckmodule.scratchcard.data;

import com.st.rewardsdk.luckmodule.base.data.config.IBaseLuckyData;
import com.st.rewardsdk.luckmodule.scratchcard.bean.SDailyReward;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchReward;

import java.util.List;

/**
 * Read side of the scratch-card state. Counts are kept per round, and after updateRound the counts
 * for the new round start at 0. checkDailyRewarded must return a coin amount of at least 0. A
 * result of 0 means no surprise reward, and any other value needs its dialog. getPositionList
 * returns 0 when no position is set.
 */
public interface IScratchCardData extends IBaseLuckyData {
    /**
     * 检测数据是否过时需要更新
     *
     * @param dataChangeCallback 数据更新的回调
     */
    void checkDataNeedToUpdate(ScratchCardDataChangeCallback dataChangeCallback);

    /**
     * 抽奖多少次后可以获得奖励
     */
    int getPositionRewardGiftBox();

    /**
     * 抽奖多少次后可以获得奖励
     */
    int getPositionRewardVideo();

    /**
     * 抽奖多少次后可以获得奖励
     */
    int getPositionRewardDialog();

    /**
     * 多少次使用免费刮奖
     *
     * @return 次数
     */
    int getFreeScratchCount();

    /**
     * 每日奖励数据
     *
     * @return 每日奖励
     */
    SDailyReward getDailyRewardData();

    /**
     * 获得多投放的奖励列表
     *
     * @return 数据列表
     */
    List<ScratchReward> getRewardsToShow();

    /**
     * 当前轮次
     *
     * @return 轮次
     */
    int getCurrentRound();

    /**
     * 执行轮次+1，之后获取轮次下的次数都是为0的
     */
    void updateRound();


    /**
     * 获取abbeanid
     *
     * @return id
     */
    int getAbBeanId();

    /**
     * 是否可以进行免费刮刮乐
     *
     * @return 是否可以刮刮乐
     */
    boolean isCanFreeScratch();

    /**
     * 下一个轮次剩余的时间
     *
     * @return time
     */
    long getNextRoundRemainTime();

    /**
     * 一共通过多少次
     *
     * @return 次数
     */
    int getPassScratchCount();

    /**
     * 检测成功领取昨日惊喜奖励
     * @return 返回昨日奖励惊喜的学习币数量 需要>=0的数字 0表示没有惊喜奖励 非0要展示对应弹框
     * */
    long checkDailyRewarded();

    /**
     * 是否今天通过过
     *
     * @return true 通过
     */
    boolean isTodayFinishScratch();

    /**
     * 完成游戏需要更新状态到本地数据
     *
     * @param result 结果
     * @return 本地计算得到的结果值
     */
    ScratchCardResult finishScratch(ScratchCardResult result);

    /**
     * 当开列表下的第一个刮刮卡的位置 0表示未设置
     */
    int getPositionList();

    /**
     * 获取刮刮卡抽出的结果
     * @return 结果
     * */
    ScratchCardResult getResult();
}

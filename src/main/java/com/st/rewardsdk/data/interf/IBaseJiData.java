/*
 * Declares the core reward-data contract: loading from a Context, the sign-in and insist reward
 * tables, and user tasks and achievements addressed by string key, with finish, collect and
 * reward-coin lookups. It also covers task-progress rewards, checks for a correct clock and for a
 * data reset, ad position numbers, the AB group and configured URLs.
 */
package com.st.rewardsdk.data.interf;

import android.content.Context;

import com.st.rewardsdk.data.ab.JiAB;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.impl.RewardSp;
import com.st.rewardsdk.taskmodule.bean.ProgressReward;

import java.util.List;
import java.util.Map;

/**
 * 重要数据接口
 */
public interface IBaseJiData {

    void init(Context context);

    RewardSp getRewardSp();

    List<Integer> getInsistReward();

    List<Integer> getSignReward();

    boolean hasUncollectedAchievement();

    List<JiTask> getUnCollectedTask();

    List<Achievement> getUnCollectedAchievement();

    long finishTaskProgressRewards(int progress);

    boolean hasUncollectedTask();

    int getUserTaskProgress();

    Map<String, JiTask> getUserTaskMap();

    Map<String, Achievement> getUserAchievementMap();

    /**
     * JiData calls this with a task's getId() when a countdown or next-open wait reaches zero,
     * then sets the task to TO_BE_COLLECTED itself.
     */
    JiTask taskFinish(String key);

    Achievement achievementFinish(String key);

    JiTask collectTaskReward(String key);

    void checkTaskProgressRewardData();

    List<ProgressReward> getUserTaskProgressRewards();

    Achievement collectAchievementReward(String key);

    boolean isTimeCorrect();

    boolean checkIfNeedResetData();

    String getExtraUrl();

    Map<Integer, Integer> getAchievementRewardMap();

    int getTaskRewardCoin(String key);

    int getAchievementRewardCoin(String key);

    int getRewardAdPosition();

    JiTask forceCorrectTaskFinish(String key, int t);

    int getNativeAdPosition();

    int getEnforceRewardAdPosition();

    int getJiABServerID();

    JiAB getJiAB();

    String getGameShareUrl();
}

package com.st.rewardsdk.taskmodule.common.controller;

import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.TaskState;

import java.util.List;

/**
 * The achievements that the task pages reach: a day with all daily tasks done reaches the
 * achievements of type ACH_TYPE_DAY_OVER.
 */
public class AchievementManager {

    public static final int ACH_TYPE_DAY_OVER = 1;

    private static final AchievementManager sInstance = new AchievementManager();

    public static AchievementManager getInstance() {
        return sInstance;
    }

    /** True while an achievement's coins wait to be collected. */
    public boolean hasRewardCoin() {
        return JiController.getsInstance().hasUncollectedAchievement();
    }

    public void achievementDayOver() {
        List<Achievement> achievements = JiController.getsInstance().getUserAchievement(JiController.getsInstance().getContext());
        if (achievements == null) {
            return;
        }
        for (Achievement achievement : achievements) {
            if (achievement.getAchType() == ACH_TYPE_DAY_OVER && achievement.getTaskState() == TaskState.UNDO) {
                JiController.getsInstance().achievementFinish(achievement.getId());
            }
        }
    }
}

package unnamed;

import com.st.rewardsdk.controller.JiController;

/**
 * The app's reward events, named by the reward config's ids: an event finishes that daily task
 * ("walk_bodybuilding", "set_walk_count", "watch_reward_video", "over_schedule"), a completion
 * event reaches that achievement ("SCHEDULE" / "COURSE" + id), and a task click collects the
 * task's reward.
 */
public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static void logEvent(String name) {
        JiController.getsInstance().taskFinish(name);
    }

    public static void logCompletionEvent(String name) {
        JiController.getsInstance().achievementFinish(name);
    }

    public static void logTaskClick(String task) {
        JiController.getsInstance().collectTaskReward(task);
    }
}

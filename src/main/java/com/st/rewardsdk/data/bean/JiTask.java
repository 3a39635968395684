/*
 * Describes one reward task. The constructor copies static settings from JSON with defaults, while
 * the progress fields (times collected and finished, finish and collect timestamps, times until
 * next reward, state) start at fixed values and are changed later through setters. With null JSON
 * every field keeps its Java default or initialiser, and taskState stays null rather than UNDO.
 */
package com.st.rewardsdk.data.bean;

import org.json.JSONObject;

public class JiTask {

    String id;
    String taskName;
    String subTitle;
    String img;
    int rewardTimesLimit;
    int timesNeededPerReward;
    int rewardNum;
    int rewardNumInterval;
    int rewardInterval;
    int userType;
    boolean isCountDownTask = false;
    String broadcastAction = "";
    boolean excludeTodayProgress = false;//是否排除今天可领总进度
    boolean showInTaskList = true;//是否在任务列表中显示
    boolean needResetWhenDayChanged = false;//是否跨天重置本地进度数据
    boolean isNextOpenReward;
    boolean isExtraTask = false;//是否是额外任务

    boolean isNewUserTask;

    int timesCollected;
    int timesFinished;
    /**
     * Both timestamps start at -1 and the constructor never touches them; only the setters change
     * them.
     */
    long taskFinishAt = -1;
    long taskRewardCollectAt=-1;
    long timesUntilNextReward = 0;

    TaskState taskState;

    public JiTask(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            taskName = json.optString("task_name");
            subTitle = json.optString("sub_title");
            img = json.optString("img");
            // The limit and times-needed values default to 1 when absent, the reward amount and
            // its interval to -1, and reward_interval to 0.
            rewardTimesLimit = json.optInt("count_limit", 1);
            timesNeededPerReward = json.optInt("times_needed", 1);
            rewardNum = json.optInt("reward_num", -1);
            rewardNumInterval = json.optInt("reward_num_interval", -1);
            rewardInterval = json.optInt("reward_interval", 0);
            // Defaults to -1; isNewUserTask below is derived from it and is true only for 1.
            userType = json.optInt("user_type",-1);
            isCountDownTask = json.optBoolean("count_down_task", false);
            excludeTodayProgress = json.optBoolean("exclude_today_progress", false);
            showInTaskList = json.optBoolean("show_in_task_list", true);
            needResetWhenDayChanged = json.optBoolean("need_reset_when_day_changed", false);
            // Without a default, a missing key gives an empty string, the same as the field
            // initialiser.
            broadcastAction = json.optString("broadcast_action");

            // No explicit default here, so optBoolean gives false when the key is missing.
            isNextOpenReward = json.optBoolean("next_open_reward");
            isExtraTask = json.optBoolean("extra_task", false);
            isNewUserTask = userType == 1 ? true : false;
            // State is set to UNDO only on this non-null path.
            taskState = TaskState.UNDO;
        }
    }

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImg() {
        return img;
    }

    public int getRewardTimesLimit() {
        return rewardTimesLimit;
    }

    public int getTimesNeededPerReward() {
        return timesNeededPerReward;
    }

    /**
     * Together with setExtraTask, the only static setting with a setter, so callers can override
     * the JSON value after construction.
     */
    public void setTimesNeededPerReward(int timesNeededPerReward) {
        this.timesNeededPerReward = timesNeededPerReward;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public int getRewardNumInterval() {
        return rewardNumInterval;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isCountDownTask() {
        return isCountDownTask;
    }

    public String getBroadcastAction(){
        return broadcastAction;
    }
    public boolean isExcludeTodayProgress() {
        return excludeTodayProgress;
    }

    public boolean isShowInTaskList() {
        return showInTaskList;
    }

    public boolean isNeedResetWhenDayChanged() {
        return needResetWhenDayChanged;
    }

    public boolean isNewUserTask() {
        return isNewUserTask;
    }

    public int getTimesFinished() {
        return timesFinished;
    }

    public int getTimesCollected() {
        return timesCollected;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public int getRewardInterval() {
        return rewardInterval;
    }

    public long getTaskRewardCollectAt() {
        return taskRewardCollectAt;
    }

    public long getTimesUntilNextReward() {
        return timesUntilNextReward;
    }

    public boolean isNextOpenReward() {
        return isNextOpenReward;
    }

    public void setTimesFinished(int timesFinished) {
        this.timesFinished = timesFinished;
    }

    public void setTimesCollected(int timesCollected) {
        this.timesCollected = timesCollected;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public long getTaskFinishAt() {
        return taskFinishAt;
    }

    public void setTaskFinishAt(long taskFinishAt) {
        this.taskFinishAt = taskFinishAt;
    }

    public void setTaskRewardCollectAt(long taskRewardCollectAt) {
        this.taskRewardCollectAt = taskRewardCollectAt;
    }

    public void setTimesUntilNextReward(long timesUntilNextReward) {
        this.timesUntilNextReward = timesUntilNextReward;
    }

    public boolean isExtraTask() {
        return isExtraTask;
    }

    public void setExtraTask(boolean extraTask) {
        isExtraTask = extraTask;
    }

    @Override
    public String toString() {
        // Omits rewardNumInterval, showInTaskList, needResetWhenDayChanged, isNextOpenReward and
        // isExtraTask.
        return "JiTask{" +
                "id='" + id + '\'' +
                ", taskName='" + taskName + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", img='" + img + '\'' +
                ", rewardTimesLimit=" + rewardTimesLimit +
                ", timesNeededPerReward=" + timesNeededPerReward +
                ", rewardNum=" + rewardNum +
                ", rewardInterval=" + rewardInterval +
                ", userType=" + userType +
                ", isCountDownTask=" + isCountDownTask +
                ", broadcastAction='" + broadcastAction + '\'' +
                ", excludeTodayProgress=" + excludeTodayProgress +
                ", isNewUserTask=" + isNewUserTask +
                ", timesCollected=" + timesCollected +
                ", timesFinished=" + timesFinished +
                ", taskFinishAt=" + taskFinishAt +
                ", taskRewardCollectAt=" + taskRewardCollectAt +
                ", timesUntilNextReward=" + timesUntilNextReward +
                ", taskState=" + taskState +
                '}';
    }
}

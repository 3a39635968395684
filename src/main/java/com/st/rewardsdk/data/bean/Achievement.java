/*
 * One achievement read from a config JSON object with opt getters, so missing keys give empty
 * strings or 0 instead of exceptions. Its state starts at UNDO and its collection time at -1. The
 * data layer moves both through the setters as the achievement is reached and collected. toString
 * shows every field for logs.
 */
package com.st.rewardsdk.data.bean;

import org.json.JSONObject;

/**
 * An achievement from the "achievement" config: paid once, by its type's reward unless it names
 * its own.
 */
public class Achievement {

    private String id;
    private String name;
    private int achType;
    private int rewardCount;
    private String imgDone;
    private TaskState taskState = TaskState.UNDO;
    /**
     * -1 means the reward has not been collected.
     */
    private long rewardCollectAt = -1;

    public Achievement(JSONObject json) {
        // optString yields "" for a missing key, so id is never null.
        id = json.optString("id");
        name = json.optString("name");
        achType = json.optInt("ach_type");
        // 0 when the "reward" key is missing.
        rewardCount = json.optInt("reward", 0);
        imgDone = json.optString("img_done");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAchType() {
        return achType;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getImgDone() {
        return imgDone;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public void setRewardCollectAt(long rewardCollectAt) {
        this.rewardCollectAt = rewardCollectAt;
    }

    @Override
    public String toString() {
        return "Achievement{id=" + id + ", name=" + name + ", type=" + achType + ", reward=" + rewardCount
                + ", state=" + taskState + ", collectAt=" + rewardCollectAt + "}";
    }
}

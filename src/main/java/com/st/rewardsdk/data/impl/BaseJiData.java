/*
 * Keeps the reward-game data for daily tasks, import tasks, achievements, sign-in and insist
 * rewards, and task-progress rewards. It turns configuration strings into in-memory lists and
 * maps, and derives each item's state from counters kept in RewardSp. After init, the parse
 * methods fill the collections and give each item a state through updateTaskState or
 * updateAchievementState. Each later finish or collect call writes a counter to RewardSp first,
 * then recomputes that item's state from the stored counters. checkIfNeedResetData clears daily
 * counters and claimed progress rewards when RewardSp reports a day change, then rebuilds the
 * progress rewards.
 */
package com.st.rewardsdk.data.impl;

import android.content.Context;
import android.text.TextUtils;

import com.snail.utilsdk.LogUtil;
import com.st.basesdk.SdkManager;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.ab.JiAB;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.data.interf.IBaseJiData;
import com.st.rewardsdk.taskmodule.bean.ProgressReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本的游戏数据类
 */
public abstract class BaseJiData extends ActivityLifeData implements IBaseJiData {

    /**
     * Set by init, together with mSp; most methods read mSp directly, so init has to run before
     * any parse, finish or collect call.
     */
    protected Context mContext;
    /**
     * 每日任务
     */
    protected List<JiTask> mUserTask;
    /**
     * 特殊任务：成就
     */
    protected List<Achievement> mUserAchievement;
    /**
     * 导量任务
     */
    protected List<JiImportTask> mJiImportTasks;
    /**
     * 签到奖励
     */
    protected List<Integer> mSignReward;
    /**
     * 坚持任务奖励
     */
    protected List<Integer> mInsistReward;
    /**
     * 成就奖励，键:成就类型, 值:奖励
     */
    protected Map<Integer, Integer> mAchievementReward;
    /**
     * 每日任务，键:任务id, 值:任务
     */
    protected Map<String, JiTask> mUserTaskMap;
    /**
     * 成就，键:成就任务id, 值:任务
     */
    protected Map<String, Achievement> mUserAchievementMap;
    /**
     * Holds import tasks by id. parseImportTask also puts them into mUserTaskMap, but not into
     * mUserTask, so they can be finished and collected by id yet never count toward
     * getUserTaskProgress or the uncollected-task checks.
     */
    protected Map<String, JiImportTask> mJiImportTaskMap;
    /**
     * Stored counters (finish times, collect times, coins, progress-reward flags); every task and
     * achievement state is recomputed from it rather than kept only in memory.
     */
    protected RewardSp mSp;
    /**
     * Raw JSON array of daily tasks; parseUserTask builds the task objects from it, and
     * checkIfNeedResetData parses it again on a day change to find which task ids to reset.
     */
    protected String taskStr;
    /**
     * 激励广告位置
     */
    protected int mRewardAdPosition = -1;
    /**
     * 原生广告位置
     */
    protected int mNativeAdPosition = -1;
    /**
     * 强制激励广告位置
     */
    protected int mEnforeRewardAdPosition = -1;
    /**
     * jiab业务ID
     */
    protected int mJiABServerID = -1;
    /**
     * 额外链接
     */
    protected String mExtraUrl = "";

    /**
     * 游戏分享链接
     */
    protected String mGameShareUrl = "";

    /**
     * 进度奖励数据
     */
    protected List<ProgressReward> mProgressRewardList;

    /**
     * 进度奖励数据, key:进度奖励大小
     */
    protected Map<Integer, ProgressReward> mProgressRewardMap;

    //任务进度奖励配置
    protected List<Integer> mTaskProgressReward;


    @Override
    public void init(Context context) {
        mContext = context;
        mSp = new RewardSp(context);
    }

    @Override
    public boolean isTimeCorrect() {
        return mSp.isTimeCorrect();
    }

    @Override
    public RewardSp getRewardSp() {
        return mSp;
    }

    @Override
    public int getNativeAdPosition() {
        return mNativeAdPosition;
    }

    @Override
    public int getRewardAdPosition() {
        return mRewardAdPosition;
    }

    @Override
    public int getJiABServerID() {
        return mJiABServerID;
    }

    @Override
    public String getExtraUrl() {
        return mExtraUrl;
    }

    @Override
    public String getGameShareUrl() {
        return mGameShareUrl;
    }

    @Override
    public JiAB getJiAB() {
        // Only a positive id is looked up in the SDK services; zero or the default -1 logs and
        // returns null, so callers must handle a null JiAB.
        if (mJiABServerID > 0) {
            return SdkManager.getInstance().getServices().getService(mJiABServerID, JiAB.class);
        } else {
            LogUtil.i(JiController.TAG, "jiab业务ID未配置");
            return null;
        }
    }

    @Override
    public List<Integer> getSignReward() {
        return mSignReward;
    }

    @Override
    public List<Integer> getInsistReward() {
        return mInsistReward;
    }

    @Override
    public Map<Integer, Integer> getAchievementRewardMap() {
        return mAchievementReward;
    }

    @Override
    public JiTask collectTaskReward(String taskId) {
        // Order matters: the collect is recorded, the coin amount is added (0 for an unknown id,
        // because getTaskRewardCoin catches the failed lookup), and only then is the state
        // recomputed from the new counters.
        mSp.collectTaskReward(taskId);
        mSp.addCoin(getTaskRewardCoin(taskId));
        updateTaskState(taskId);
        JiTask jiTask = mUserTaskMap.get(taskId);
        if (jiTask == null) {
            return null;
        }
        LogUtil.i(JiController.TAG, "任务奖励领取后状态:" + jiTask.toString());
        return jiTask;
    }

    @Override
    public JiTask taskFinish(String taskId) {
        // The finish is stored first, so the following updateTaskState reads the new finish count;
        // null is returned when the id is not in mUserTaskMap.
        mSp.saveTaskFinish(taskId);
        updateTaskState(taskId);
        JiTask jiTask = mUserTaskMap.get(taskId);
        if (jiTask == null) {
            return null;
        }
        LogUtil.i(JiController.TAG, "任务完成后状态:" + jiTask.toString());
        return jiTask;
    }

    @Override
    public JiTask forceCorrectTaskFinish(String taskId, int count) {
        JiTask jiTask = mUserTaskMap.get(taskId);
        if (jiTask == null) {
            return null;
        }
        // A negative count leaves stored counters untouched and returns the task as it is.
        if (count < 0) {
            return jiTask;
        }
        // 按任务配置计算应达到的完成次数和收集次数
        int finishedCount = Math.min(jiTask.getTimesNeededPerReward(), count);
        // Example: count 7, 3 finishes needed per reward, limit 2: finishedCount = min(3, 7) = 3
        // and collectCount = min(7 / 3, 2) = 2, so the task ends up DONE.
        int collectCount = Math.min(count / jiTask.getTimesNeededPerReward(), jiTask.getRewardTimesLimit());
        LogUtil.i(JiController.TAG, "强制修正完成次数:" + finishedCount + " 收集次数:" + collectCount);
        if (collectCount < 0) {
            LogUtil.i(JiController.TAG, "本次强制更新收集次数不合理，不更新===");
            return jiTask;
        }
        mSp.forceCorrectTaskFinishTimes(taskId, finishedCount, collectCount);
        updateTaskState(taskId);
        jiTask = mUserTaskMap.get(taskId);
        if (jiTask == null) {
            return null;
        }
        LogUtil.i(JiController.TAG, "任务完成后状态:" + jiTask.toString());
        return jiTask;
    }

    @Override
    public int getUserTaskProgress() {
        if (mUserTask == null || mUserTask.size() == 0) {
            return 0;
        }
        int currentFinish = 0;
        int total = 0;
        for (JiTask jiTask : mUserTask) {
            // The achievement-hall entry and tasks flagged to be excluded from today's progress
            // count toward neither the finished count nor the total.
            if ("achievement_hall".equals(jiTask.getId())) {
                continue;
            }
            if (jiTask.isExcludeTodayProgress()) {
                continue;
            }
            total++;
            if (jiTask.getTaskState() == TaskState.DONE) {
                currentFinish++;
            }
        }
        // Example: 2 of 5 counted tasks DONE gives (int)(0.4 × 100) = 40. If every task is
        // skipped, total is 0, the float 0/0 is NaN, and casting NaN to int yields 0.
        int progress = (int) (currentFinish * 1.0f / ((total * 1.0f)) * 100);
        if (progress > 1000) {
            progress = 0;
        }
        LogUtil.i(JiController.TAG, "当前任务已完成：" + currentFinish + "/" + total + "=" + progress);
        return progress;
    }

    @Override
    public List<ProgressReward> getUserTaskProgressRewards() {
        return mProgressRewardList;
    }

    @Override
    public long finishTaskProgressRewards(int dayRewardProgress) {
        // The key must equal a threshold exactly as built by updateTaskProgressData (for three
        // rewards: 33, 66 or 99); any other value, or an already claimed one, returns 0.
        ProgressReward progressReward = mProgressRewardMap.get(dayRewardProgress);
        long reward = 0;
        if (progressReward != null && !progressReward.isHadReward()) {
            // The claim is stored and the claim flags of the whole list are refreshed; the coin
            // amount is only returned, not added to the RewardSp coin balance here.
            mSp.saveTaskProgressReward(dayRewardProgress);
            reward = progressReward.getRewardCoin();
            checkTaskProgressRewardData();
        } else {
            LogUtil.i(JiController.TAG,"进度奖励获取: 获取失败  没有进度 = "+dayRewardProgress +"的奖励");
        }
        LogUtil.i(JiController.TAG,"进度奖励获取: 进度 = "+dayRewardProgress +" 金币值 = " + reward);
        return reward;
    }

    @Override
    public Achievement collectAchievementReward(String id) {
        // Same order as collectTaskReward: record the collect, add the coins from
        // getAchievementRewardCoin, then refresh the achievement's state.
        mSp.collectAchievementReward(id);
        mSp.addCoin(getAchievementRewardCoin(id));
        updateAchievementState(id);
        Achievement achievement = mUserAchievementMap.get(id);
        if (achievement == null) {
            return null;
        }
        LogUtil.i(JiController.TAG, "成就奖励领取后状态:" + achievement.toString());
        return achievement;
    }

    @Override
    public Achievement achievementFinish(String id) {
        // Records the finish and recomputes state; an achievement turns TO_BE_COLLECTED after one
        // finish, see updateAchievementState.
        mSp.saveAchievementFinish(id);
        updateAchievementState(id);
        Achievement achievement = mUserAchievementMap.get(id);
        if (achievement == null) {
            return null;
        }
        LogUtil.i(JiController.TAG, "成就达成后状态:" + achievement.toString());
        return achievement;
    }

    @Override
    public Map<String, JiTask> getUserTaskMap() {
        return mUserTaskMap;
    }

    @Override
    public Map<String, Achievement> getUserAchievementMap() {
        return mUserAchievementMap;
    }

    @Override
    public boolean hasUncollectedAchievement() {
        if (mUserAchievement == null || mUserAchievement.size() == 0) {
            return false;
        }
        for (Achievement achievement : mUserAchievement) {
            if (achievement.getTaskState() == TaskState.TO_BE_COLLECTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Achievement> getUnCollectedAchievement() {
        // Returns null when there are no achievements at all, but an empty list when some exist
        // and none is waiting. Inserting at index 0 puts the result in reverse config order.
        if (mUserAchievement == null || mUserAchievement.size() == 0) {
            return null;
        }
        List<Achievement> list = new ArrayList<>();
        for (Achievement achievement : mUserAchievement) {
            if (achievement.getTaskState() == TaskState.TO_BE_COLLECTED) {
                list.add(0, achievement);
            }
        }
        return list;
    }

    @Override
    public List<JiTask> getUnCollectedTask() {
        // Like getUnCollectedAchievement: null for no tasks, otherwise a reverse-ordered list of
        // the TO_BE_COLLECTED tasks from mUserTask.
        if (mUserTask == null || mUserTask.size() == 0) {
            return null;
        }
        List<JiTask> list = new ArrayList<>();
        for (JiTask jiTask : mUserTask) {
            if (jiTask.getTaskState() == TaskState.TO_BE_COLLECTED) {
                list.add(0, jiTask);
            }
        }
        return list;
    }

    @Override
    public boolean hasUncollectedTask() {
        if (mUserTask == null || mUserTask.size() == 0) {
            return false;
        }
        for (JiTask jiTask : mUserTask) {
            if (jiTask.getTaskState() == TaskState.TO_BE_COLLECTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkIfNeedResetData() {
        // RewardSp decides whether the day has changed; on true, the daily counters and
        // progress-reward claims below are cleared.
        boolean needResetTask = needResetTask();
        if (needResetTask) {
            LogUtil.i(JiController.TAG, "！！！！！日期发生了变化，重置每日任务数据");
            if (!TextUtils.isEmpty(taskStr)) {
                try {
                    // Fresh JiTask objects are parsed only to read ids and flags; the state change
                    // is applied to the objects in mUserTaskMap through updateTaskState(id).
                    JSONArray jsonArray = new JSONArray(taskStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JiTask jiTask = new JiTask(jsonObject);
                        // New-user tasks keep their counters across days; every other task is
                        // reset to unfinished.
                        if (!jiTask.isNewUserTask()) {
                            //重置为未完成状态，并更新任务状态
                            mSp.resetTaskStateDueToDayChange(jiTask.getId());
                            updateTaskState(jiTask.getId());
                            LogUtil.i(JiController.TAG, "重置任务【" + jiTask.getTaskName() + "】");
                        }
                        // Called once for each task with this flag, so a subclass implementation
                        // may run several times in one reset.
                        if (jiTask.isNeedResetWhenDayChanged()) {
                            resetSomeDataWhenDayChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //任务进度奖励重置
            //存储的数据清除  更新数据源
            mSp.removeAllTaskProgressReward();

            //更新进度奖励数据源
            updateTaskProgressData();
        } else {
            LogUtil.i(JiController.TAG, "日期未发生了变化，不需要重置数据");
        }
        return needResetTask;
    }

    /**
     * 日期变化时重置一些数据
     */
    public abstract void resetSomeDataWhenDayChanged();

    /**
     * 是否需要重置任务
     */
    private boolean needResetTask() {
        // Decides both the task reset and the progress-reward reset in checkIfNeedResetData.
        return mSp.isJiOpenDayChange();
    }

    /**
     * 获取每日任务数据
     */
    protected void parseUserTask(Context context) {
        // The list and map are appended to, not cleared; a task is added only when updateTaskState
        // accepts it, which fails when mSp is still null.
        if (!android.text.TextUtils.isEmpty(taskStr)) {
            if (mUserTask == null) {
                mUserTask = new ArrayList<>();
            }
            if (mUserTaskMap == null) {
                mUserTaskMap = new HashMap<>();
            }
            try {
                JSONArray jsonArray = new JSONArray(taskStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JiTask jiTask = new JiTask(jsonObject);
                    // Under the A/B test, the play-time task needs one finish per reward instead
                    // of its configured count.
                    if ("play_times_long_reward".equals(jiTask.getId()) && Utils.isABTest()) {
                        jiTask.setTimesNeededPerReward(1);
                    }
                    if (updateTaskState(jiTask)) {
                        LogUtil.i(JiController.TAG, "解析到任务：" + jiTask.getId());
                        mUserTask.add(jiTask);
                        mUserTaskMap.put(jiTask.getId(), jiTask);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取导量任务数据
     */
    protected void parseImportTask(JSONObject jsonObject) {
        // Needs mUserTaskMap to exist already, since accepted tasks are put into it; parseUserTask
        // with a non-empty taskStr creates it. The local taskStr hides the field of the same name.
        if (jsonObject == null) {
            return;
        }
        String taskStr = jsonObject.optString("task");
        if (TextUtils.isEmpty(taskStr)) {
            return;
        }
        if (mJiImportTasks == null) {
            mJiImportTasks = new ArrayList<>();
        }
        if (mJiImportTaskMap == null) {
            mJiImportTaskMap = new HashMap<>();
        }
        try {
            JSONArray jsonArray = new JSONArray(taskStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                JiImportTask jiImportTask = new JiImportTask(jsonObject1);
                // Under the A/B test, every import task needs two finishes per reward.
                if (Utils.isABTest()) {
                    jiImportTask.setTimesNeededPerReward(2);
                }
                if (updateTaskState(jiImportTask)) {
                    LogUtil.i(JiController.TAG, "解析到导量任务：" + jiImportTask.getTaskName());
                    mJiImportTasks.add(jiImportTask);
                    mJiImportTaskMap.put(jiImportTask.getId(), jiImportTask);
                    //导量任务和普通任务一起要处理
                    mUserTaskMap.put(jiImportTask.getId(), jiImportTask);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取成就数据
     */
    protected void parseUserAchievement(String achievementStr) {
        if (!android.text.TextUtils.isEmpty(achievementStr)) {
            if (mUserAchievement == null) {
                mUserAchievement = new ArrayList<>();
            }
            if (mUserAchievementMap == null) {
                mUserAchievementMap = new HashMap<>();
            }
            try {
                JSONArray jsonArray = new JSONArray(achievementStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Achievement achievement = new Achievement(jsonObject);
                    // Unlike tasks, each achievement is added whatever the state update does.
                    updateAchievementState(achievement);
                    mUserAchievement.add(achievement);
                    mUserAchievementMap.put(achievement.getId(), achievement);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取坚持奖励数据
     */
    protected void parseInsistReward(String jsonString) {
        // Expects a bracketed comma list, e.g. "[10, 20, 30]" becomes 10, 20, 30. Each non-numeric
        // item makes Integer.parseInt throw NumberFormatException, which is not caught here. An
        // empty string leaves the previous list as it was.
        if (!android.text.TextUtils.isEmpty(jsonString)) {
            if (mInsistReward == null) {
                mInsistReward = new ArrayList<>();
            } else {
                mInsistReward.clear();
            }
            String[] arr = jsonString.replace("[", ""). //
                    replace("]", ""). //
                    replaceAll(" ", "").split(",");
            for (String anArr : arr) {
                int reward = Integer.parseInt(anArr);
                mInsistReward.add(reward);
            }
        }
    }

    /**
     * 获取签到奖励数据
     */
    protected void parseSignReward(String jsonString) {
        // Same format and parsing as parseInsistReward; a new non-empty string replaces the whole
        // previous list.
        if (!android.text.TextUtils.isEmpty(jsonString)) {
            if (mSignReward == null) {
                mSignReward = new ArrayList<>();
            } else {
                mSignReward.clear();
            }
            String[] arr = jsonString.replace("[", ""). //
                    replace("]", ""). //
                    replaceAll(" ", "").split(",");
            for (String anArr : arr) {
                int reward = Integer.parseInt(anArr);
                mSignReward.add(reward);
            }
        }
    }

    /**
     * 解析成就奖励数据
     */
    protected void parseAchievementReward(String jsonString) {
        // Each array element gives ach_type to reward; optInt yields 0 for a missing key, and a
        // repeated ach_type keeps the last reward.
        if (!android.text.TextUtils.isEmpty(jsonString)) {
            if (mAchievementReward == null) {
                mAchievementReward = new HashMap<>();
            } else {
                mAchievementReward.clear();
            }
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int achType = jsonObject.optInt("ach_type");
                    int reward = jsonObject.optInt("reward");
                    mAchievementReward.put(achType, reward);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新任务
     */
    private void updateTaskState(String jiTaskId) {
        // Looks up the in-memory task by id; an unknown id reaches the null check of the overload
        // and changes nothing.
        if (mUserTaskMap == null) {
            return;
        }
        JiTask jiTask = mUserTaskMap.get(jiTaskId);
        updateTaskState(jiTask);
    }

    /**
     * 更新任务
     */
    protected boolean updateTaskState(JiTask jiTask) {
        if (jiTask == null) {
            return false;
        }
        if (mSp == null) {
            return false;
        }
        // The state comes from stored counters alone. Example: limit 3 and 2 finishes per reward:
        // 3 collects gives DONE, 1 collect and 2 finishes gives TO_BE_COLLECTED, 1 collect and 1
        // finish gives UNDO.
        int collectTaskRewardTimes = mSp.getCollectTaskRewardTimes(jiTask.getId());
        int rewardTimesLimit = jiTask.getRewardTimesLimit();

        int taskFinishedTimes = mSp.getTaskFinishedTimes(jiTask.getId());
        int taskFinishRewardTimes = jiTask.getTimesNeededPerReward();
        // Copied from storage on every call, so the finish time follows RewardSp.
        jiTask.setTaskFinishAt(mSp.getTaskFinishAt(jiTask.getId()));

        if (collectTaskRewardTimes >= rewardTimesLimit) {// 领取次数达到上限
            // Once the collect limit is reached, the counts shown are capped at the limit and at
            // the finishes needed, whatever RewardSp holds.
            jiTask.setTimesCollected(rewardTimesLimit);
            jiTask.setTimesFinished(taskFinishRewardTimes);
            jiTask.setTaskState(TaskState.DONE);
        } else if (taskFinishedTimes >= taskFinishRewardTimes) {// 完成次数达到所需次数，待领取
            jiTask.setTimesCollected(collectTaskRewardTimes);
            jiTask.setTimesFinished(taskFinishRewardTimes);
            jiTask.setTaskState(TaskState.TO_BE_COLLECTED);
        } else {// 未完成
            jiTask.setTimesCollected(collectTaskRewardTimes);
            jiTask.setTimesFinished(taskFinishedTimes);
            jiTask.setTaskState(TaskState.UNDO);
        }
        return true;
    }

    /**
     * 更新成就
     */
    private void updateAchievementState(String taskId) {
        if (mUserAchievementMap == null) {
            return;
        }
        Achievement achievement = mUserAchievementMap.get(taskId);
        updateAchievementState(achievement);
    }

    /**
     * 更新成就
     */
    private void updateAchievementState(Achievement achievement) {
        if (achievement == null) {
            return;
        }
        int collectAchievementRewardTimes = mSp.getCollectAchievementRewardTimes(achievement.getId());
        int achievementFinishedTimes = mSp.getAchievementFinishedTimes(achievement.getId());
        // An achievement is a one-shot item: one finish makes it collectable and one collect makes
        // it DONE.
        int rewardCollectFinishTimes = 1;
        achievement.setRewardCollectAt(mSp.getAchievementCollectAt(achievement.getId()));
        if (collectAchievementRewardTimes >= rewardCollectFinishTimes) {
            achievement.setTaskState(TaskState.DONE);
        } else if (achievementFinishedTimes >= rewardCollectFinishTimes) {
            achievement.setTaskState(TaskState.TO_BE_COLLECTED);
        } else {
            achievement.setTaskState(TaskState.UNDO);
        }
    }

    /**
     * 按游戏时长更新时长任务状态
     */
    private void updateResumeGameTask(long gameTimeLong) {
        JiTask jiTask = mUserTaskMap.get("play_times_long_reward");
        if (jiTask != null) {
            // Every full 60 units of accumulated play time count as one finish, capped at the
            // finishes needed; e.g. 150 with 3 needed stores 2.
            int finishTimes = (int) (gameTimeLong / 60);
            int finishMaxTimes = jiTask.getTimesNeededPerReward();
            int top = Math.min(finishTimes, finishMaxTimes);
            //修改完成次数时，收集次数不用修改
            mSp.setTaskFinishTimes("play_times_long_reward", top);
            jiTask.setTimesFinished(top);

            // Recomputes the state from RewardSp, which now holds the new finish count; reaching
            // the cap makes the task TO_BE_COLLECTED.
            updateTaskState(jiTask);
            LogUtil.i(JiController.TAG, "时长任务添加后状态:" + jiTask);
        }
    }

    @Override
    public void addPlayTimeLongDueToActivityPause(long time) {
        // RewardSp keeps the running total and returns it, and that total drives the play-time
        // task.
        long gameTimeLong = mSp.addPlayTimeLong(time);
        updateResumeGameTask(gameTimeLong);
    }

    @Override
    public int getTaskRewardCoin(String taskId) {
        int rewardCoin = 0;
        try {
            // An unknown id makes jiTask null; the resulting exception is caught and the reward is
            // 0.
            JiTask jiTask = mUserTaskMap.get(taskId);
            rewardCoin = jiTask.getRewardNum();
        } catch (Exception e) {
            LogUtil.e(JiController.TAG, "获取每日任务奖励金币数出错:" + e.toString());
        }
        return rewardCoin;
    }

    @Override
    public int getAchievementRewardCoin(String taskId) {
        int result = 0;
        try {
            Achievement achievement = mUserAchievementMap.get(taskId);
            // Any failed lookup lands in the catch and yields 0. An achievement type with no
            // entry in mAchievementReward gives a type-based amount of 0. A
            // positive reward count on the achievement itself replaces the type-based amount.
            int achType = mUserAchievementMap.get(taskId).getAchType();
            Integer typeReward = mAchievementReward.get(achType);
            result = typeReward != null ? typeReward : 0;
            if (achievement != null && achievement.getRewardCount() > 0) {
                //优先使用成就自身配置的奖励
                result = achievement.getRewardCount();
            }
        } catch (Exception e) {
            LogUtil.e(JiController.TAG, "获取成就奖励金币数出错:" + e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * 获取任务完成进度对应奖励配置
     */
    protected void parseTaskProgressReward(String jsonString) {
        if (!android.text.TextUtils.isEmpty(jsonString)) {
            // Uses the same bracketed comma format as the sign-in rewards; one coin amount per
            // threshold. The list is rebuilt even when the string is empty, in which case the
            // previous amounts remain in use.
            String[] arr = jsonString.replace("[", ""). //
                    replace("]", ""). //
                    replaceAll(" ", "").split(",");
            mTaskProgressReward = new ArrayList<>();
            if (arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    int rewardCoin = Integer.parseInt(arr[i]);
                    mTaskProgressReward.add(rewardCoin);
                }
            }
        }
        updateTaskProgressData();
    }

    /**
     * 更新任务进度奖励  数据源
     */
    protected void updateTaskProgressData() {
        LogUtil.i(JiController.TAG, "更新进度-数据源");
        // Both containers are cleared before refilling, so one rebuild never leaves thresholds of
        // an earlier configuration behind.
        if (mProgressRewardList == null) {
            mProgressRewardList = new ArrayList<>();
        } else {
            mProgressRewardList.clear();
        }
        if (mProgressRewardMap == null) {
            mProgressRewardMap = new HashMap<>();
        } else {
            mProgressRewardMap.clear();
        }
        if (mTaskProgressReward != null && mTaskProgressReward.size() > 0) {
            int progressTemp;
            for (int i = 0; i < mTaskProgressReward.size(); i++) {
                //获得数据实体对象
                progressTemp = 100 / mTaskProgressReward.size() * (i + 1);
                // Whether a threshold was already claimed comes from RewardSp; claimability is
                // then set by checkTaskProgressRewardData.
                ProgressReward progressReward = new ProgressReward(progressTemp, mTaskProgressReward.get(i), mSp.isTaskProgressReward(progressTemp), false);
                mProgressRewardList.add(progressReward);
                mProgressRewardMap.put(progressReward.getRewardProgress(), progressReward);
            }
        }
        checkTaskProgressRewardData();
    }

    /**
     * 检查进度奖励,是否可领取
     */
    @Override
    public void checkTaskProgressRewardData() {
        LogUtil.i(JiController.TAG, "更新进度-奖励");

        // Progress is computed once per call and compared with every threshold, e.g. progress 66
        // makes the 33 and 66 rewards claimable but not 99.
        int taskProgress = getUserTaskProgress();
        if (mProgressRewardList != null && mProgressRewardList.size() > 0) {
            for (ProgressReward rewardData : mProgressRewardList) {
                // A stored claim always wins: a claimed reward is never claimable again until the
                // day-change reset removes the claims.
                boolean isHadReward = mSp.isTaskProgressReward(rewardData.getRewardProgress());
                //检查是否领取过奖励
                rewardData.setHadReward(isHadReward);
                if (isHadReward) {//领取过
                    rewardData.setCanGetReward(false);
                } else {
                    //没有领取过奖励 在检查进度
                    if (taskProgress >= rewardData.getRewardProgress()) {
                        //进度百分比达到奖励配置比例时  显示可领取
                        rewardData.setCanGetReward(true);
                    } else {
                        // Not reached yet; this reward stays unclaimable until progress meets its
                        // threshold.
                        rewardData.setCanGetReward(false);
                    }
                }
                //在更新一下数据
                mProgressRewardMap.put(rewardData.getRewardProgress(), rewardData);
            }
        }
    }

}

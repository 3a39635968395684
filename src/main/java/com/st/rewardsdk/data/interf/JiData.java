/*
 * Builds the reward state when constructed: init loads three JSON configs (ad/AB, import tasks and
 * the main reward config), runs the reset check, parses reward tables, tasks and achievements into
 * inherited fields, and starts play-time recording. Getters then recompute derived state on each
 * call; getUserTask refreshes countdowns and import-task progress, then filters and reorders
 * mUserTask in place. Time math uses Utils.getNtpCurrentTime, and the refresh and reward intervals
 * are shortened when Utils.isABTest is true. Coins, timestamps and withdrawals live in the mSp
 * store.
 */
package com.st.rewardsdk.data.interf;

import android.content.Context;
import android.util.Log;

import com.snail.statics.SnailStaticsAPI;
import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.TimeCheckUtils;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.controller.JiRecordController;
import com.st.rewardsdk.data.JiConfigLoader;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.data.bean.WithdrawBean;
import com.st.rewardsdk.data.impl.LetoData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import unnamed.AdCloseReason;
import unnamed.AdSourceManager;

/**
 * 主要接口，业务管理类
 */
public class JiData extends LetoData implements IJiData {

    /**
     * True only when parsing left at least one user task; init assigns it on every call.
     */
    public boolean initSuccess = false;
    /**
     * The main reward config from the last init, returned as is by getJsonContent.
     */
    public JSONObject jsonObject;

    public JiData(Context context) {
        init(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        JSONObject abJsonObject = JiConfigLoader.loadAbAdConfig(context);
        // optInt gives 0 and optString an empty string for a missing key, so an absent ad position
        // becomes 0, not -1.
        mRewardAdPosition = abJsonObject.optInt("ji_reward_position");
        mNativeAdPosition = abJsonObject.optInt("ji_native_position");
        mEnforeRewardAdPosition = abJsonObject.optInt("ji_enforce_reward_position");
        mJiABServerID = abJsonObject.optInt("ji_ab");
        mExtraUrl = abJsonObject.optString("extra_url");
        mGameShareUrl = abJsonObject.optString("share_link");
        JSONObject importJsonObject = JiConfigLoader.loadImportConfig(context);
        JSONObject configJsonObject = JiConfigLoader.loadJiConfig(context);
        jsonObject = configJsonObject;
        String insistRewardString = configJsonObject.optString("insist_rewards");
        String signRewardString = configJsonObject.optString("sign_rewards");
        String moneyRewardString = configJsonObject.optString("progress_rewards");
        String achievementRewardString = configJsonObject.optString("achievement_reward");
        String progressRewardString = configJsonObject.optString("achievement");
        taskStr = configJsonObject.optString("task");
        checkIfNeedResetData();
        parseInsistReward(insistRewardString);
        parseSignReward(signRewardString);
        parseAchievementReward(achievementRewardString);
        // taskStr is set above, before this call, and is not passed as an argument.
        parseUserTask(context);
        parseImportTask(importJsonObject);
        parseUserAchievement(progressRewardString);
        parseTaskProgressReward(moneyRewardString);
        // Only user tasks decide success; import tasks, achievements and reward tables may all be
        // empty.
        if (mUserTask != null && mUserTask.size() > 0) {
            initSuccess = true;
            LogUtil.d(JiController.TAG,"任务系统初始化成功！！！！");
        } else {
            initSuccess = false;
        }
        startRecordGamePlayTime(context);
    }


    @Override
    public int getEnforceRewardAdPosition() {
        return mEnforeRewardAdPosition;
    }

    @Override
    public boolean initSuccess() {
        return initSuccess;
    }

    @Override
    public long getGainCoins() {
        return mSp.getCoin();
    }

    @Override
    public void addCoins(long coins) {
        mSp.addCoin(coins);
    }

    @Override
    public void setCoins(long coins) {
        mSp.setCoin(coins);
    }

    /**
     * Returns the seconds left until the next random-coin refresh, in the range 0 to one interval
     * (3600 s, or 300 s under AB test).
     */
    @Override
    public long getRandomCoinRefreshRemainTime() {
        long startTime = mSp.getCoinStartRefreshTime();
        long currentTime = Utils.getNtpCurrentTime();
        long delayRefreshTime = Utils.isABTest() ? 300000L : 3600000L;
        long passedTime = currentTime - startTime;
        LogUtil.d(JiController.TAG,"距离现在已经过了"+passedTime/1000+"秒，刷新间隔时间:"+delayRefreshTime/1000+"秒");
        // Example with a 3600000 ms interval: started 600000 ms ago gives 3000000 ms, returned as
        // 3000 s; started two hours ago gives a full interval, which resets the start time below
        // and returns 3600 s.
        if (passedTime < delayRefreshTime) {
            passedTime = delayRefreshTime - passedTime;
        } else {
            passedTime = delayRefreshTime;
        }

        // Also true when the start time is exactly now or in the future, since the remainder is
        // then at least one interval; such values are then capped to one interval.
        if (passedTime >= delayRefreshTime) {
            mSp.saveCoinStartRefreshTime();
        }
        passedTime = Math.max(0, passedTime / 1000);
        passedTime = Math.min(passedTime, delayRefreshTime/1000);
        LogUtil.d(JiController.TAG,"当前金币剩余刷新时间为:"+passedTime+"秒");
        return passedTime;
    }

    /**
     * Moves the refresh start back by 10 minutes (1 minute under AB test), but only if the refresh
     * would still not be due afterwards.
     */
    @Override
    public boolean speedRandomCoinRefreshTime(long time) {
        long startTime = mSp.getCoinStartRefreshTime();
        long currentTime = Utils.getNtpCurrentTime();
        long timeReduce = !Utils.isABTest() ? 600000L : 60000L;
        long maxRemainTime = Utils.isABTest() ? 300000L : 3600000L;
        // Example with a 60 min interval: started 45 min ago, moving back 10 min gives 55 min
        // elapsed, which is allowed; started 52 min ago gives 62 min, which is refused and returns
        // false.
        if (currentTime - (startTime - timeReduce) >= maxRemainTime) {
            LogUtil.w(JiController.TAG,"当前剩余时间已经不足10分钟，不允许再减少，请耐心等待完...");
            return false;
        } else {
            startTime -= timeReduce;
            // Keeps the saved start time from going below 0.
            startTime = Math.max(0, startTime);
            LogUtil.d(JiController.TAG,"减少等待时间10分钟");
            mSp.saveCoinStartRefreshTime(startTime);
        }
        return true;
    }

    /**
     * Returns the live mUserTask list, not a copy; tasks dropped by sortUserTask are gone from it
     * for later calls too.
     */
    @Override
    public List<JiTask> getUserTask(Context context) {
        sortUserTask();
        return mUserTask;
    }

    @Override
    public List<JiImportTask> getJiImportTask(Context context) {
        sortImportTask();
        return mJiImportTasks;
    }

    @Override
    public List<Achievement> getUserAchievement(Context context) {
        return mUserAchievement;
    }

    /**
     * -1 means no native ad position is configured.
     */
    @Override
    public AdCloseReason getNativeAdSource() {
        if (mNativeAdPosition == -1) {
            return null;
        }
        return AdSourceManager.getInstance().getAdSource(mNativeAdPosition);
    }

    /**
     * Filters mUserTask and refreshes each kept task's collect time, countdown and state, then
     * rebuilds the list in display order.
     */
    private void sortUserTask() {
        if (mUserTask == null) {
            return;
        }
        List<JiTask> clearNewTask = new ArrayList<>();
        List<JiTask> forCollect = new ArrayList<>();
        List<JiTask> furtherTask = new ArrayList<>();
        List<JiTask> newUserTask = new ArrayList<>();
        for (JiTask jiTask : mUserTask) {
            long upDateTime = jiTask.getTaskFinishAt();
            if (jiTask.isNewUserTask()) {
                // -1 means the task was never finished; a new-user task finished on an earlier NTP
                // day is dropped.
                boolean isValid = upDateTime == -1 || mSp.isSameDayWithNtpTime(upDateTime);
                LogUtil.d(JiController.TAG,"新用户任务【"+jiTask.getTaskName()+"】状态有效:" + isValid);
                if (!isValid) {
                    continue;
                }
                if (jiTask.isNextOpenReward()) {
                    // Clients in AB range 51 to 100 do not get the next-day opening task.
                    int clientTestAB = SnailStaticsAPI.sharedInstance().getAdapter().getClientAbConfig().getAbValue();
                    if (clientTestAB >= 51 && clientTestAB <= 100) {
                        LogUtil.d(JiController.TAG,"客户端AB:" + clientTestAB + "，不添加次日签到任务");
                        continue;
                    }
                }
            }
            // The import entry is shown only while some import task is still not DONE.
            if ("extra_task_import".equalsIgnoreCase(jiTask.getId())) {
                sortImportTask();
                if (mJiImportTasks == null || mJiImportTasks.size() == 0) {
                    continue;
                }
            }
            boolean isTaskInList = jiTask.isShowInTaskList();
            if (!isTaskInList) {
                continue;
            }
            // A task forced invalid stays listed only on the NTP day it was finished.
            if (!mSp.isTaskForceInvalid(jiTask.getId()) || mSp.isSameDayWithNtpTime(upDateTime)) {
                jiTask.setTaskRewardCollectAt(mSp.getTaskRewardCollectAt(jiTask.getId()));
                calculateTimesUntilNextReward(jiTask);
                // This entry's state mirrors whether any achievement is waiting to be collected.
                if ("achievement_hall".equals(jiTask.getId())) {
                    if (hasUncollectedAchievement()) {
                        jiTask.setTaskState(TaskState.TO_BE_COLLECTED);
                    } else {
                        jiTask.setTaskState(TaskState.UNDO);
                    }
                }
                if (jiTask.getTaskState() == TaskState.DONE) {
                    clearNewTask.add(jiTask);
                } else if (jiTask.getTaskState() == TaskState.TO_BE_COLLECTED) {
                    forCollect.add(jiTask);
                } else {
                    // Running countdowns are grouped apart from other pending tasks.
                    if (jiTask.isCountDownTask() && jiTask.getTimesUntilNextReward() > 0) {
                        newUserTask.add(jiTask);
                    } else {
                        furtherTask.add(jiTask);
                    }
                }
            } else {
                LogUtil.d(JiController.TAG,"任务【"+jiTask.getTaskName()+"】已经被全部完成，强制设为无效");
            }
        }
        // Each addAll(0, …) prepends, so the final order is: to be collected, other pending,
        // running countdowns, done.
        mUserTask.clear();
        if (clearNewTask.size() > 0) {
            mUserTask.addAll(0, clearNewTask);
        }
        if (newUserTask.size() > 0) {
            mUserTask.addAll(0, newUserTask);
        }
        if (furtherTask.size() > 0) {
            mUserTask.addAll(0, furtherTask);
        }
        if (forCollect.size() > 0) {
            mUserTask.addAll(0, forCollect);
        }
    }

    /**
     * Drops DONE import tasks and turns each remaining task's stay time into finish counts, saving
     * them before updating its state.
     */
    private void sortImportTask() {
        if (mJiImportTasks == null) {
            return;
        }
        List<JiImportTask> result = new ArrayList<>();
        for (JiImportTask task : mJiImportTasks) {
            boolean isValid = task.getTaskState() != TaskState.DONE;
            LogUtil.d(JiController.TAG,"导量任务任务【"+task.getTaskName()+"】状态有效:" + isValid);
            if (isValid) {
                long timeLong = task.getStayTimeLong();
                timeLong = timeLong / 60;
                int neededTimes = task.getTimesNeededPerReward();
                // Example: stay time 150 divides to 2, and with 3 needed per reward, 2 is saved;
                // 400 would give 6, capped at 3.
                timeLong = Math.min(timeLong, neededTimes);
                mSp.setTaskFinishTimes(task.getId(), (int)timeLong);
                task.setTimesFinished((int) timeLong);
                updateTaskState(task);
                result.add(task);
            }
        }
        mJiImportTasks.clear();
        mJiImportTasks.addAll(result);
    }

    /**
     * Sets the seconds until a task's next reward, and finishes countdown and next-open tasks
     * whose wait has run out.
     */
    private void calculateTimesUntilNextReward(JiTask jiTask) {
        if (jiTask.getRewardInterval() > 0 && jiTask.getTimesCollected() < jiTask.getRewardTimesLimit()) {
            // Interval is in minutes. Example: 30 min interval with the last collect 20 min ago
            // leaves 600 s.
            long delayInterval = jiTask.getRewardInterval() * 60L * 1000L;
            if (Utils.isABTest()) {
                delayInterval = 60 * 1000L;
            }
            long now = Utils.getNtpCurrentTime();
            long last = jiTask.getTaskRewardCollectAt();
            long remainTime = delayInterval - (now - last);
            remainTime = remainTime / 1000;
            if (remainTime > 0) {
                // Under AB test the interval is 60 s, so the wait is capped at 60.
                if (Utils.isABTest()) {
                    remainTime = Math.max(0, remainTime);
                    remainTime = Math.min(remainTime, 60);
                }
                jiTask.setTimesUntilNextReward(remainTime);
            } else {
                jiTask.setTimesUntilNextReward(0);
            }
            if (jiTask.isCountDownTask()) {
                if (remainTime <= 0) {
                    taskFinish(jiTask.getId());
                    jiTask.setTaskState(TaskState.TO_BE_COLLECTED);
                }
            }
        } else if (jiTask.isNextOpenReward() && jiTask.getTimesCollected() < jiTask.getRewardTimesLimit()) {
            // The next-open reward unlocks at 20:00:00 on the day after the stored system start
            // time, in the zone set by TimeCheckUtils.convertTimeZone.
            long now = Utils.getNtpCurrentTime();
            Calendar nowCalendar = Calendar.getInstance();
            TimeCheckUtils.convertTimeZone(nowCalendar);
            nowCalendar.setTimeInMillis(now);
            long startTime = mSp.getJiStartTime();
            // A start time of 0 means none is stored, so now is used and the target becomes
            // tomorrow at 20:00.
            if (startTime == 0) {
                startTime = Utils.getNtpCurrentTime();
            }
            Calendar startCalendar = Calendar.getInstance();
            TimeCheckUtils.convertTimeZone(startCalendar);
            startCalendar.setTimeInMillis(startTime);
            startCalendar.add(Calendar.DAY_OF_YEAR, 1);
            startCalendar.set(Calendar.HOUR_OF_DAY, 20);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            // Example: start at 10:00 one day, now 18:00 the next day, gives 7200 s; any time
            // after 20:00 gives a negative value, clamped to 0, which finishes the task.
            long remainTime = (startCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 1000;
            Log.d(JiController.TAG, "当前时间:" + nowCalendar.getTimeInMillis() + "  " + "激励系统启动后的第二天20点时间:" + startCalendar.getTimeInMillis() + "   " + "次日打开任务可领取剩余时间:" +  remainTime + "秒");
            remainTime = Math.max(0, remainTime);
            jiTask.setTimesUntilNextReward(remainTime);
            if (remainTime <= 0) {
                taskFinish(jiTask.getId());
                jiTask.setTaskState(TaskState.TO_BE_COLLECTED);
            }
        } else {
            // Tasks with no interval that are not next-open tasks, and tasks that reached their
            // reward limit, show no wait.
            jiTask.setTimesUntilNextReward(0);
        }
    }

    @Override
    public long getLastSignRemindTime() {
        return mSp.getLastSignRemindTime();
    }

    @Override
    public void setLastSignRemindTime(long lastSignRemindTime) {
        mSp.saveLastSignRemindTime(lastSignRemindTime);
    }


    @Override
    public long getUserTotalPlayGameTimeLong() {
        // Adds the current real-time count to the stored total, but counts the current part only
        // while mSp.isTimeCorrect is true.
        long gameUseTime = getRealTimeLong();
        gameUseTime = mSp.isTimeCorrect() ? gameUseTime : 0;
        long useTime = mSp.getUserTotalPlayTimeLong();
        long result = gameUseTime + useTime;
        return result;
    }

    @Override
    public long getGameRealTimeLong() {
        long gameUseTime = getGameTimeLong();
        // Reports 0 instead of the game time whenever mSp.isTimeCorrect is false.
        gameUseTime = mSp.isTimeCorrect() ? gameUseTime : 0;
        return gameUseTime;
    }

    @Override
    public long getMainActivtiyStartTime() {
        return JiRecordController.getsInstance().getMainActivityStartTime();
    }

    @Override
    public void forceSetTaskInvalid(String taskKey) {
        mSp.forceSetTaskInvalid(taskKey);
    }

    /**
     * 提现记录相关代码，sp存储
     */

    @Override
    public void recordWithdraw(WithdrawBean withdrawBean) {
        mSp.withdraw(withdrawBean);
    }

    @Override
    public List<WithdrawBean> getWithdrawHistory() {
        return mSp.getWithdrawHistory();
    }

    @Override
    public void clearHistory() {
        mSp.clearHistroy();
    }

    @Override
    public JSONObject getJsonContent() {
        return jsonObject;
    }
}

package com.st.rewardsdk.data.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.st.rewardsdk.TimeCheckUtils;
import com.st.rewardsdk.Utils;

import java.util.Calendar;

/**
 * The reward system's store: the coins and withdraw history (encrypted, through SpCoinData) and,
 * in the SharedPreferences file "ji_reward", the per-task and per-achievement counters and times,
 * the taken progress boxes, the play time and the day of the last start.
 */
public class RewardSp extends SpCoinData {

    private static final String FILE_NAME = "ji_reward";
    /** A clock set back by more than this before the last start makes the time wrong. */
    private static final long TIME_TOLERANCE = 10 * 60 * 1000L;

    private static final String KEY_TASK_FINISH = "task_finish_";
    private static final String KEY_TASK_FINISH_AT = "task_finish_at_";
    private static final String KEY_TASK_COLLECT = "task_collect_";
    private static final String KEY_TASK_COLLECT_AT = "task_collect_at_";
    private static final String KEY_TASK_INVALID = "task_invalid_";
    private static final String KEY_ACH_FINISH = "ach_finish_";
    private static final String KEY_ACH_COLLECT = "ach_collect_";
    private static final String KEY_ACH_COLLECT_AT = "ach_collect_at_";
    private static final String KEY_PROGRESS_REWARD = "progress_reward_";
    private static final String KEY_COIN_REFRESH_START = "coin_refresh_start";
    private static final String KEY_JI_START_TIME = "ji_start_time";
    private static final String KEY_LAST_OPEN_TIME = "ji_last_open_time";
    private static final String KEY_LAST_SIGN_REMIND = "last_sign_remind_time";
    private static final String KEY_PLAY_TIME = "play_time_long";

    private final SharedPreferences mTaskSp;

    public RewardSp(Context context) {
        super(context);
        mTaskSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // Tasks

    public int getTaskFinishedTimes(String id) {
        return mTaskSp.getInt(KEY_TASK_FINISH + id, 0);
    }

    public void saveTaskFinish(String id) {
        mTaskSp.edit().putInt(KEY_TASK_FINISH + id, getTaskFinishedTimes(id) + 1)
                .putLong(KEY_TASK_FINISH_AT + id, Utils.getNtpCurrentTime()).commit();
    }

    public void setTaskFinishTimes(String id, int times) {
        mTaskSp.edit().putInt(KEY_TASK_FINISH + id, times).commit();
    }

    public long getTaskFinishAt(String id) {
        return mTaskSp.getLong(KEY_TASK_FINISH_AT + id, -1);
    }

    public int getCollectTaskRewardTimes(String id) {
        return mTaskSp.getInt(KEY_TASK_COLLECT + id, 0);
    }

    /** One more collection; the finishes of the round it paid for are used up. */
    public void collectTaskReward(String id) {
        mTaskSp.edit().putInt(KEY_TASK_COLLECT + id, getCollectTaskRewardTimes(id) + 1)
                .putInt(KEY_TASK_FINISH + id, 0)
                .putLong(KEY_TASK_COLLECT_AT + id, Utils.getNtpCurrentTime()).commit();
    }

    public long getTaskRewardCollectAt(String id) {
        return mTaskSp.getLong(KEY_TASK_COLLECT_AT + id, -1);
    }

    public void forceCorrectTaskFinishTimes(String id, int finishedTimes, int collectTimes) {
        mTaskSp.edit().putInt(KEY_TASK_FINISH + id, finishedTimes)
                .putInt(KEY_TASK_COLLECT + id, collectTimes).commit();
    }

    public void forceSetTaskInvalid(String id) {
        mTaskSp.edit().putBoolean(KEY_TASK_INVALID + id, true).commit();
    }

    public boolean isTaskForceInvalid(String id) {
        return mTaskSp.getBoolean(KEY_TASK_INVALID + id, false);
    }

    /** A new day: the task is not done and not collected any more. */
    public void resetTaskStateDueToDayChange(String id) {
        mTaskSp.edit().remove(KEY_TASK_FINISH + id).remove(KEY_TASK_COLLECT + id)
                .remove(KEY_TASK_FINISH_AT + id).remove(KEY_TASK_COLLECT_AT + id).commit();
    }

    // Achievements: each pays once.

    public int getAchievementFinishedTimes(String id) {
        return mTaskSp.getInt(KEY_ACH_FINISH + id, 0);
    }

    public void saveAchievementFinish(String id) {
        mTaskSp.edit().putInt(KEY_ACH_FINISH + id, getAchievementFinishedTimes(id) + 1).commit();
    }

    public int getCollectAchievementRewardTimes(String id) {
        return mTaskSp.getInt(KEY_ACH_COLLECT + id, 0);
    }

    public void collectAchievementReward(String id) {
        mTaskSp.edit().putInt(KEY_ACH_COLLECT + id, getCollectAchievementRewardTimes(id) + 1)
                .putLong(KEY_ACH_COLLECT_AT + id, Utils.getNtpCurrentTime()).commit();
    }

    public long getAchievementCollectAt(String id) {
        return mTaskSp.getLong(KEY_ACH_COLLECT_AT + id, -1);
    }

    // Daily progress boxes, by their percentage.

    public boolean isTaskProgressReward(int progress) {
        return mTaskSp.getBoolean(KEY_PROGRESS_REWARD + progress, false);
    }

    public void saveTaskProgressReward(int progress) {
        mTaskSp.edit().putBoolean(KEY_PROGRESS_REWARD + progress, true).commit();
    }

    public void removeAllTaskProgressReward() {
        SharedPreferences.Editor editor = mTaskSp.edit();
        for (String key : mTaskSp.getAll().keySet()) {
            if (key.startsWith(KEY_PROGRESS_REWARD)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    // Lucky coins' refresh cycle.

    public long getCoinStartRefreshTime() {
        return mTaskSp.getLong(KEY_COIN_REFRESH_START, 0);
    }

    public void saveCoinStartRefreshTime() {
        saveCoinStartRefreshTime(Utils.getNtpCurrentTime());
    }

    public void saveCoinStartRefreshTime(long time) {
        mTaskSp.edit().putLong(KEY_COIN_REFRESH_START, time).commit();
    }

    // Play time, in seconds.

    public long addPlayTimeLong(long seconds) {
        long total = getUserTotalPlayTimeLong() + seconds;
        mTaskSp.edit().putLong(KEY_PLAY_TIME, total).commit();
        return total;
    }

    public long getUserTotalPlayTimeLong() {
        return mTaskSp.getLong(KEY_PLAY_TIME, 0);
    }

    public void resetPlayTimeLong() {
        mTaskSp.edit().putLong(KEY_PLAY_TIME, 0).commit();
    }

    // Days and clock.

    public long getJiStartTime() {
        return mTaskSp.getLong(KEY_JI_START_TIME, 0);
    }

    public long getLastSignRemindTime() {
        return mTaskSp.getLong(KEY_LAST_SIGN_REMIND, 0);
    }

    public void saveLastSignRemindTime(long time) {
        mTaskSp.edit().putLong(KEY_LAST_SIGN_REMIND, time).commit();
    }

    /**
     * Records this start and tells whether it falls on another day than the last one (the first
     * start also counts, which also records when the reward system first started).
     */
    public boolean isJiOpenDayChange() {
        long now = Utils.getNtpCurrentTime();
        long lastOpen = mTaskSp.getLong(KEY_LAST_OPEN_TIME, 0);
        SharedPreferences.Editor editor = mTaskSp.edit().putLong(KEY_LAST_OPEN_TIME, now);
        if (getJiStartTime() == 0) {
            editor.putLong(KEY_JI_START_TIME, now);
        }
        editor.commit();
        return lastOpen == 0 || !isSameDay(lastOpen, now);
    }

    public boolean isSameDayWithNtpTime(long time) {
        return isSameDay(time, Utils.getNtpCurrentTime());
    }

    /**
     * The time is wrong when the clock was set back before the last start, or when the device
     * clock and the network clock disagree.
     */
    public boolean isTimeCorrect() {
        long now = Utils.getNtpCurrentTime();
        long lastOpen = mTaskSp.getLong(KEY_LAST_OPEN_TIME, 0);
        return now >= lastOpen - TIME_TOLERANCE
                && Math.abs(Utils.getLocalTime() - now) < TIME_TOLERANCE;
    }

    private static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        TimeCheckUtils.convertTimeZone(c1);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        TimeCheckUtils.convertTimeZone(c2);
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}

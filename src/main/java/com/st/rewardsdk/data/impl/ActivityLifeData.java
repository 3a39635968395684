/*
 * Tracks time spent on activities tagged by boolean manifest meta-data flags, using timestamps
 * from Utils.getNtpCurrentTime. startRecordGamePlayTime registers one lifecycle callback that
 * records start times on create or resume and, on pause, turns elapsed milliseconds into seconds,
 * dropping spans over two hours. Reward-activity time goes to the subclass through
 * addPlayTimeLongDueToActivityPause, task-page time accumulates until that page is destroyed and
 * is then reported, and the game-page start time feeds getGameTimeLong. A Handler runs a 10-second
 * countdown that, once it fires, asks JiController to pause the countdown animation.
 */
package com.st.rewardsdk.data.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;

/**
 * Activity生命周期相关：游戏时长
 */
public abstract class ActivityLifeData {

    //激活APP
    protected long resumePlayTime = 0;
    //开始游戏
    protected long startPlayTime = 0;

    /**
     * taskPageStartTime is the latest resume time in milliseconds; taskPageTimeLong sums seconds
     * over every resume-pause pair until the page is destroyed.
     */
    protected long taskPageStartTime = 0;
    protected long taskPageTimeLong = 0;

    /**
     * Made with the no-argument constructor, so it binds to the Looper of the thread that builds
     * the subclass, and that thread must have one.
     */
    private Handler mHandler = new Handler();
    /**
     * Fires once per resetLetoCountDownTime call unless a later reset or the game page's
     * destruction cancels it first.
     */
    private Runnable mLetoCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(JiController.TAG, "时间已经到了，停止倒计时");
            JiController.getsInstance().pauseCountDownTaskAnim();
        }
    };


    /**
     * 游戏时长统计
     */
    protected void startRecordGamePlayTime(Context context) {

        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        // The game start time is taken on create rather than resume, so it spans
                        // the whole game page lifetime, time in background included, until
                        // onActivityDestroyed clears it.
                        if (isLetoActivity(activity)) {
                            LogUtil.d(JiController.TAG, "游戏开始，添加leto倒计时");
                            startPlayTime = Utils.getNtpCurrentTime();
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // The checks are independent, so an activity tagged with several flags
                        // updates each matching timer.
                        if (isRewardActivity(activity)) {
                            resumePlayTime = Utils.getNtpCurrentTime();
                        }
                        if (isTaskActivity(activity)) {
                            LogUtil.d(JiController.TAG, "本次赚赚页开始计时");
                            taskPageStartTime = Utils.getNtpCurrentTime();
                        }
                        if (isLetoActivity(activity)) {
                            LogUtil.d(JiController.TAG, "回到leto游戏页");
                            // Runs on every return to the game page, not only the first.
                            JiController.getsInstance().addCountDownTaskViewIfNeed(activity);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (isRewardActivity(activity)) {
                            // Example: resumed at 1,000,000 ms and paused at 1,095,500 ms gives 95
                            // s, since integer division drops the 500 ms. A span over 7200 s
                            // resets the start and returns without crediting time, and that return
                            // also skips the task-page and game checks below.
                            long newResumeTime = (Utils.getNtpCurrentTime() - resumePlayTime) / 1000;
                            if (newResumeTime > 2 * 60 * 60) {
                                resumePlayTime = 0;
                                return;
                            }
                            LogUtil.d(JiController.TAG, "本次游戏时长:" + newResumeTime + "秒");
                            addPlayTimeLongDueToActivityPause(newResumeTime);
                            resumePlayTime = 0;
                        }
                        if (isTaskActivity(activity)) {
                            // Same two-hour cut; a dropped span adds nothing to taskPageTimeLong.
                            long newResumeTime = (Utils.getNtpCurrentTime() - taskPageStartTime) / 1000;
                            if (newResumeTime > 2 * 60 * 60) {
                                taskPageStartTime = 0;
                                return;
                            }
                            LogUtil.d(JiController.TAG, "本次赚赚页时长:" + newResumeTime + "秒");
                            taskPageTimeLong += newResumeTime;
                            taskPageStartTime = 0;
                        }

                        if (isLetoActivity(activity)) {
                            LogUtil.d(JiController.TAG, "暂停leto游戏页");
                        }

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (isTaskActivity(activity)) {
                            LogUtil.d(JiController.TAG, "本次赚赚页结束计时");
                            // Reported only when positive, and the total is cleared either way so
                            // the next task-page visit starts from zero.
                            if (taskPageTimeLong > 0)
                                StaticsHelper.GOLD_EXIT(taskPageTimeLong);
                            taskPageTimeLong = 0;
                        }
                        if (isLetoActivity(activity)) {
                            LogUtil.d(JiController.TAG, "关闭leto游戏页，发放奖励");
                            JiController.getsInstance().removeCountDownTaskView(activity);
                            try {
                                // Cancels a pending countdown so it cannot fire after the game
                                // page is gone.
                                mHandler.removeCallbacks(mLetoCountDownRunnable);
                            } catch (Exception e) {

                            }
                        }
                        if (isLetoActivity(activity)) {
                            // This runs only when a game page is destroyed.
                            startPlayTime = 0;
                        }
                    }
                });
    }

    /**
     * Removing first keeps at most one pending run, so repeated calls push the deadline to 10000
     * ms after the latest call.
     */
    protected void resetLetoCountDownTime() {
        try {
            mHandler.removeCallbacks(mLetoCountDownRunnable);
        } catch (Exception e) {

        }
        mHandler.postDelayed(mLetoCountDownRunnable, 10000);
    }


    /**
     * 本次游戏时长
     */
    protected long getRealTimeLong() {
        // A zero start means no span is being tracked and yields 0; otherwise the seconds are
        // clamped to 0..7200, so a clock that went backwards gives 0 and a start 9000 s ago gives
        // 7200.
        long newResumeTime = resumePlayTime == 0 ? 0 : ((Utils.getNtpCurrentTime() - resumePlayTime) / 1000);
        long calTimeLong = Math.min(newResumeTime, 2 * 60 * 60); //防篡改，最长两小时
        calTimeLong = Math.max(0, calTimeLong);
        LogUtil.d(JiController.TAG, "当次实时时长：" + calTimeLong);
        return calTimeLong;
    }

    /**
     * leto游戏页时间
     */
    protected long getGameTimeLong() {
        // Same clamp for the game page; startPlayTime stays set until the game activity is
        // destroyed, so this value keeps growing while the game is paused.
        long newResumeTime = startPlayTime == 0 ? 0 : ((Utils.getNtpCurrentTime() - startPlayTime) / 1000);
        long calTimeLong = Math.min(newResumeTime, 2 * 60 * 60); //防篡改，最长两小时
        calTimeLong = Math.max(0, calTimeLong);
        LogUtil.d(JiController.TAG, "当次游戏时长：" + calTimeLong);
        return calTimeLong;
    }

    /**
     * Receives the seconds of one reward-activity visit, never more than 7200, from
     * onActivityPaused.
     */
    abstract void addPlayTimeLongDueToActivityPause(long newResumeTime);

    private boolean isRealMainActivity(Activity activity) {
        return isMetaActivity(activity, "real_main");
    }

    private boolean isRewardActivity(Activity activity) {
        return isMetaActivity(activity, "reward_when_show_enough");
    }

    private boolean isTaskActivity(Activity activity) {
        return isMetaActivity(activity, "reward_task_page");
    }

    private boolean isLetoActivity(Activity activity) {
        return isMetaActivity(activity, "leto_game");
    }

    /**
     * Reads the activity's manifest meta-data; a failed lookup or a missing key counts as false.
     * Each lifecycle event may run several of these lookups.
     */
    private boolean isMetaActivity(Activity activity, String paramName) {
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                if (activityInfo.metaData.getBoolean(paramName, false)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


}

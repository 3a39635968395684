/*
 * Header view for the plan list that switches between three displays driven by TaskManager: a done
 * group, a rest countdown with an optional skip button, or nothing. refresh reads the manager's
 * done and resting flags and picks a state. It runs after inflation, on attach, on window
 * visibility changes, on the manager's state callback and when the countdown ends. While attached,
 * the view is registered as a TaskManager listener and it unregisters on detach. Tapping the skip
 * button shows a rewarded ad from the same slot that the rest state preloads, and only a reward
 * that was not skipped ends the rest.
 */
package com.cytarel.plan;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.walk.steps.mm.R;

import unnamed.AdManager;
import unnamed.AnalyticsLogger;
import unnamed.EventReporter;
import unnamed.PlanStateListener;
import unnamed.RewardAdListener;
import unnamed.RewardItem;
import unnamed.TaskManager;

public class ExerciseHeaderLayout extends ConstraintLayout implements View.OnClickListener, CountdownView.OnCountdownEndListener, PlanStateListener {

    private CountdownView countdownView;
    private ConstraintLayout restButtonLayout;
    private Group countDownGroup;
    private Group doneGroup;

    public ExerciseHeaderLayout(Context context) {
        super(context);
    }

    public ExerciseHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups happen here because findViewById can only reach the inflated children from
        // this point on.
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeListener in onDetachedFromWindow so the singleton manager stops
        // calling back into a detached view.
        TaskManager.getInstance().addListener(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskManager.getInstance().removeListener(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Re-evaluates when the window is shown again, since the rest may have ended or been
        // skipped while the view was hidden.
        refresh();
    }

    private void initViews() {
        countdownView = findViewById(R.id.count_down_text);
        restButtonLayout = findViewById(R.id.exercise_rest_btn_layout);
        restButtonLayout.setOnClickListener(this);
        countDownGroup = findViewById(R.id.count_down_status);
        doneGroup = findViewById(R.id.exercise_done_status);
        // All three parts start hidden; refresh then reveals only the ones that match the current
        // state.
        countDownGroup.setVisibility(GONE);
        doneGroup.setVisibility(GONE);
        restButtonLayout.setVisibility(GONE);
        refresh();
    }

    public void refresh() {
        // Done takes priority over resting, so the done state is shown when both flags are set.
        if (TaskManager.getInstance().isExerciseDone()) {
            showState(0);
        } else if (TaskManager.getInstance().isResting()) {
            showState(1);
        } else {
            showState(2);
        }
    }

    // 0：已完成，1：休息倒计时，2：隐藏
    private void showState(int state) {
        if (state == 1) {
            countDownGroup.setVisibility(VISIBLE);
            doneGroup.setVisibility(GONE);
            if (TaskManager.getInstance().canSkipRest()) {
                // The ad is preloaded only when the skip button is about to be shown, so that
                // onClick can present it from the same slot.
                AdManager.getInstance().preload(1201, (Activity) getContext());
                restButtonLayout.setVisibility(VISIBLE);
            } else {
                restButtonLayout.setVisibility(GONE);
            }
            startCountdown();
        } else if (state == 0) {
            doneGroup.setVisibility(VISIBLE);
            countDownGroup.setVisibility(GONE);
            restButtonLayout.setVisibility(GONE);
            countdownView.stop();
        } else {
            countDownGroup.setVisibility(GONE);
            restButtonLayout.setVisibility(GONE);
            doneGroup.setVisibility(GONE);
            countdownView.stop();
        }
    }

    private void startCountdown() {
        if (countdownView != null) {
            // The end listener is detached before the old countdown is stopped and reattached only
            // after the new one starts, so onEnd is tied to the countdown begun here.
            countdownView.setOnCountdownEndListener((CountdownView.OnCountdownEndListener) null);
            countdownView.stop();
            long leftTime = TaskManager.getInstance().getRestTimeLeft();
            if (leftTime > 0) {
                // 超过1小时显示小时，超过1天显示天
                if (leftTime > 3600000L) {
                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                    builder.setShowHour(true);
                    if (leftTime > 86400000L) {
                        builder.setShowDay(Boolean.TRUE);
                    }
                    countdownView.dynamicShow(builder.build());
                }
                countdownView.start(leftTime);
                countdownView.setOnCountdownEndListener(this);
            } else {
                // A remaining time of zero or less means the rest is over, so the state is read
                // again instead of starting an empty countdown.
                refresh();
            }
        }
    }

    @Override
    public void onStateChanged() {
        refresh();
    }

    @Override
    public void onEnd(CountdownView cv) {
        refresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exercise_rest_btn_layout) {
            EventReporter.reportSkipRestClick();
            // Starts as failed, so both a context that is not an Activity and a false return from
            // show end in the retry toast.
            boolean isFailed = true;
            if (getContext() instanceof Activity) {
                isFailed = !AdManager.getInstance().show(1201, (Activity) getContext(), new RewardAdListener() {
                    @Override
                    public void onAdDestroy() {

                    }

                    @Override
                    public void onRewarded(RewardItem item, boolean skip) {
                        // A skipped ad gives no reward, so the rest keeps running and the header
                        // is left unchanged.
                        if (!skip) {
                            AnalyticsLogger.logEvent("watch_reward_video");
                            TaskManager.getInstance().skipRest();
                            refresh();
                        }
                    }
                });
            }
            if (isFailed) {
                Toast.makeText(getContext(), R.string.ad_retry, Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Renders the step-match entry card. Each time its window becomes visible, it reads the current
 * and next period records and any pending reward from StepMatchManager, picks one button label and
 * period number, and reports which case was shown. Tapping the card or its button opens
 * StepMatchActivity after a network check and a 500 ms debounce. Views are bound in
 * onFinishInflate, so the card must be inflated from XML with the expected ids.
 */
package com.zentafen.core;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.walk.steps.mm.R;

import unnamed.EventReporter;
import unnamed.GuideStatistics;

public class StepMatchMainItemLayout extends ConstraintLayout implements View.OnClickListener {

    boolean updating = false;

    TextView numberText;
    TextView t2Text;
    TextView t3Text;
    Button actionButton;

    private long lastClickTime;

    public StepMatchMainItemLayout(Context context) {
        super(context);
    }

    public StepMatchMainItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepMatchMainItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numberText = findViewById(R.id.t1_number);
        t2Text = findViewById(R.id.t2);
        t3Text = findViewById(R.id.t3);
        actionButton = findViewById(R.id.btn);
        // The card and its button share one handler, so both taps go through the same checks.
        this.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }


    private void refreshStatus() {
        final int periodNumber = StepMatchManager.getInstance().getCurrentPeriod();
        final int nextPeriod = StepMatchManager.getInstance().getNextPeriod();

        StepMatchBean bean1 = StepMatchManager.getInstance().getMatchByPeriod(periodNumber, 1);
        StepMatchBean bean2 = StepMatchManager.getInstance().getMatchByPeriod(periodNumber, 2);

        StepMatchBean bean3 = StepMatchManager.getInstance().getMatchByPeriod(nextPeriod, 1);
        StepMatchBean bean4 = StepMatchManager.getInstance().getMatchByPeriod(nextPeriod, 2);


        // A pending record in state 5 outranks every other case, and the card shows that record's
        // period instead of the current one.
        StepMatchBean unreward = StepMatchManager.getInstance().peekPending();
        if (unreward != null && unreward.getState() == 5) {
            showRewardButton();
            showPeriodNumber(unreward.period);
            EventReporter.reportStepsRaceEnter(4);
            return;
        }


        // When neither next-period record is in state 1, state 3 in either current-period record
        // shows the ongoing label for the current period; otherwise the joined label for the next
        // period is shown. If either next-period record is in state 1, the join-now label is
        // shown.
        if (bean3.state != 1 && bean4.state != 1) {
            if (bean1.state == 3 || bean2.state == 3) {
                showOngoingButton();
                showPeriodNumber(periodNumber);
                EventReporter.reportStepsRaceEnter(3);
            } else {
                if (bean3.state != 1 && bean4.state != 1) {
                    showJoinedButton();
                    showPeriodNumber(nextPeriod);
                    EventReporter.reportStepsRaceEnter(2);
                }
            }
        } else {
            showJoinNowButton();
            showPeriodNumber(nextPeriod);
            EventReporter.reportStepsRaceEnter(1);
        }
    }

    private void showPeriodNumber(int periodNumber) {
        // The resource string must hold a format specifier that accepts the integer period.
        final String str = String.format(getResources().getString(R.string.match_period_number), periodNumber);
        t3Text.setText(str);
    }

    private void showRewardButton() {
        actionButton.setText(R.string.match_reward);
    }

    private void showOngoingButton() {
        actionButton.setText(R.string.match_ongoing);
    }

    private void showJoinedButton() {
        actionButton.setText(R.string.match_joined);
    }

    private void showJoinNowButton() {
        actionButton.setText(R.string.match_join_now);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            try {
                // Any exception here, such as one from a missing record, is swallowed, and the
                // card keeps its previous texts.
                refreshStatus();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Math.abs lets a tap through after the system clock moves backward, instead of blocking
        // until the clock catches up.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            StepMatchActivity.startFrom(getContext(), "1");
            EventReporter.reportStepsRaceClick(1);
            GuideStatistics.reportEntryClick(3);
            EventReporter.reportEvent("wanzhuan_click_activity", "4", null, null);
        } else {
            /** 时间控制 */
            LogUtil.e("StepMatchController", "500ms内不允许重复点击");
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Fires on every change to VISIBLE, including when an ancestor view becomes visible.
            GuideStatistics.reportEntryShow(3);
            EventReporter.reportEvent("wanzhuan_show_activity_banner", "4", null, null);
        }
    }
}

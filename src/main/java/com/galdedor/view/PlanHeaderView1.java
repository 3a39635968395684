/*
 * Plan header that binds three value text fields and three tool buttons from its inflated layout.
 * Each button opens its own activity and reports a matching home-screen click event. Click
 * listeners are attached only while the view is in a window and removed on detach, so the order is
 * inflate, then attach, then clicks.
 */
package com.galdedor.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.heartrate.HeartRateMonitorActivity1;
import com.cytarel.reminder.ReminderActivity1;
import com.dorvinia.scan.CalorieScanActivity1;
import com.walk.steps.mm.R;

import unnamed.EventReporter;

public class PlanHeaderView1 extends ConstraintLayout implements View.OnClickListener {

    /**
     * Text fields for the plan's workout, kcal and minute values, looked up from the layout.
     */
    private TextView workoutValue;
    private TextView kcalValue;
    private TextView minValue;

    /**
     * Tool buttons for heart rate, calorie scan and reminders; this view is the click listener for
     * all three.
     */
    private TextView heartButton;
    private TextView calorieButton;
    private TextView reminderButton;

    public PlanHeaderView1(Context context) {
        this(context, null);
    }

    public PlanHeaderView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanHeaderView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        workoutValue = findViewById(R.id.plan_workout_value);
        kcalValue = findViewById(R.id.plan_kcal_value);
        minValue = findViewById(R.id.plan_min_value);
        heartButton = findViewById(R.id.plan_tools_heart);
        calorieButton = findViewById(R.id.plan_tools_calorie);
        reminderButton = findViewById(R.id.plan_tools_reminder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners are set here rather than at inflation, so the buttons respond only while the
        // header is attached.
        heartButton.setOnClickListener(this);
        calorieButton.setOnClickListener(this);
        reminderButton.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the listeners on detach drops the buttons' references back to this view until
        // it is attached again.
        heartButton.setOnClickListener(null);
        calorieButton.setOnClickListener(null);
        reminderButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity, and any other view is ignored. In each case the
        // activity is launched first and the event is reported afterwards.
        if (v == heartButton) {
            HeartRateMonitorActivity1.start(getContext());
            EventReporter.reportHomeHrClick();
        } else if (v == calorieButton) {
            CalorieScanActivity1.launch(getContext());
            EventReporter.reportHomeScanClick();
        } else if (v == reminderButton) {
            ReminderActivity1.start(getContext());
            EventReporter.reportHomeAlarmClick();
        }
    }
}

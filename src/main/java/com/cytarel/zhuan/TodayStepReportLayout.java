/*
 * Shows today's distance, walking time and calories, all computed from the step count that the
 * step table reports. It pops a congratulation dialog once today's steps reach the step goal.
 * While attached to a window it listens to the step table for data changes and to the event bus
 * for event 8, which re-reads the goal; detaching drops both listeners. congratsShown and goalMet
 * together gate the dialog. A data change flagged as reset clears both flags, and so does event 8
 * when steps are below the new goal.
 */
package com.cytarel.zhuan;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavel.base.MainApp;
import com.zenrevo.feetstep.StepUtilsKt;
import com.cytarel.reminder.db.StepTable;
import com.walk.steps.mm.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.ConfirmDialog;
import unnamed.EventBus;
import unnamed.EventListener;
import unnamed.EventReporter;
import unnamed.StepBean;

public class TodayStepReportLayout extends ConstraintLayout implements StepTable.StepDataListener,EventListener {
    private Context context;
    private TextView kmText ;
    private TextView timeText ;
    private TextView calText ;
    /**
     * The step objective, read in setupData and again on event 8. showCongratsIfNeeded compares
     * today's steps against it.
     */
    private int stepGoal = 0 ;
    private Boolean congratsShown = false ; // 是否已显示过恭喜对话框
    /**
     * Set by event 8 when today's steps exactly equal the new goal. While true it blocks the
     * dialog until a reset or a later event 8 clears it.
     */
    private Boolean goalMet = false ;

    public TodayStepReportLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context ;
        initViews();
        setupData();
    }
    public TodayStepReportLayout(Context context) {
        this(context,null,0);
    }
    public TodayStepReportLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.today_step_report_layout, this, true);
        kmText = findViewById(R.id.txt_kilo_value);
        timeText = findViewById(R.id.txt_time_value);
        calText = findViewById(R.id.txt_cal_value);
    }
    /**
     * congratsShown starts true if today's stored record has congratsState == 1. This keeps a
     * recreated view from showing today's dialog again.
     */
    private void setupData(){
        stepGoal = StepUtilsKt.getStepObjective(context);
        StepBean stepRecord = StepTable.getInstance(context).getTodayRecord();
        if (stepRecord != null && stepRecord.congratsState == 1){
            congratsShown = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.INSTANCE.register(this);
        StepTable.getInstance(context).addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StepTable.getInstance(context).removeListener(this);
        EventBus.INSTANCE.unregister(this);
    }

    /**
     * Callbacks that arrive before the data has loaded are ignored. The view updates are posted
     * with runOnUiThread so they run on the UI thread whatever thread calls the listener. That
     * cast requires this view to have been created with an Activity context.
     */
    @Override
    public void onStepDataChanged(final StepBean report, final boolean reset, final boolean loaded) {
        if (!loaded) {
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int stepcount = report.steps;
                // The half-size span shrinks each unit suffix so the number stands out, e.g. a
                // full-size 120 followed by a half-size 千卡.
                RelativeSizeSpan miniSpan = new RelativeSizeSpan(0.5f);
                SpannableStringBuilder cal = new SpannableStringBuilder("" + StepUtilsKt.stepsToCalories(stepcount));
                SpannableStringBuilder calunit = new SpannableStringBuilder("千卡");
                calunit.setSpan(miniSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cal.append(calunit);
                calText.setText(cal);

                // Always two decimals with a dot separator whatever the device locale, e.g. 1.5 km
                // is shown as 1.50 followed by 公里.
                DecimalFormat df = new DecimalFormat("#0.00");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                symbols.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(symbols);
                String kil = df.format(StepUtilsKt.stepsToKilo(stepcount)).replace(",",".").replace("∞",".");
                SpannableStringBuilder rmi = new SpannableStringBuilder(kil);
                SpannableStringBuilder kiloUnit = new SpannableStringBuilder("公里");
                kiloUnit.setSpan(miniSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rmi.append(kiloUnit);
                kmText.setText(rmi);

                // The duration is treated as milliseconds. Example: 5,400,000 gives 5400 seconds,
                // so minute is 5400 % 3600 / 60 = 30 and hour is 5400 / 3600 = 1, shown as 1时30分.
                int minute = StepUtilsKt.stepsToDuration(stepcount) / 1000 % 3600 / 60;
                int hour = StepUtilsKt.stepsToDuration(stepcount) / 1000 / 3600;

                RelativeSizeSpan timeSpan = new RelativeSizeSpan(0.5f);
                SpannableStringBuilder timeHourUnit = new SpannableStringBuilder("时");
                SpannableStringBuilder timeMinUnit = new SpannableStringBuilder("分");
                timeHourUnit.setSpan(miniSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeMinUnit.setSpan(timeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                SpannableStringBuilder timeBldr = new SpannableStringBuilder(hour + "");
                timeBldr.append(timeHourUnit).append(minute + "").append(timeMinUnit);
                timeText.setText(timeBldr);
                // A reset clears both flags before the goal check below runs, so the dialog can
                // appear again after a reset.
                if (reset) {
                    congratsShown = false;
                    goalMet = false;
                }
                showCongratsIfNeeded();
            }
        });
    }
    // 达成目标则弹出恭喜
    private void showCongratsIfNeeded(){
        // Reads today's record from StepTable, not the report passed to onStepDataChanged. The dialog
        // shows only when both flags are false. congratsShown is set before show(), so a failed
        // show still counts as shown.
        if(StepTable.getInstance(context).getTodayRecord().steps >= stepGoal){
            //显示恭喜
            // 没有显示过恭喜 而且也没达成目标状态
            if (!congratsShown && !goalMet) {
                // Also stored with today's record through the step table, so setupData in a newly
                // created view starts with this flag already set.
                congratsShown = true;
                StepTable.getInstance(MainApp.getAppContext()).markCongratsShown(true);
                // The dialog's views are found through its decor view. The description fills the
                // goal into a string resource, e.g. a goal of 6000 puts 6000 into its placeholder.
                final ConfirmDialog dialog = new ConfirmDialog(context, R.layout.congratulation_step_dialog);
                TextView desView = dialog.getDecorView().findViewById(R.id.txt_des);
                desView.setText(String.format(getResources().getString(R.string.step_congra_des), stepGoal));

                TextView targetView = dialog.getDecorView().findViewById(R.id.txt_step_objective);
                targetView.setText(String.valueOf(stepGoal));

                ImageView closeImg = dialog.getDecorView().findViewById(R.id.img_close);
                closeImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Because the exception is caught and only printed, the congratulation report
                // below runs even when show() throws.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventReporter.reportStepCongratulationShown();
            }
        }
    }

    /**
     * Event 8 re-reads the goal and compares it with today's steps. Below the new goal, both flags
     * and the stored state are cleared, so reaching the goal later can show the dialog. Exactly at
     * the goal, goalMet blocks the dialog. Above it, nothing changes. Example: with 5000 steps, a
     * goal changed to 8000 clears the flags, while a goal changed to 5000 sets goalMet.
     */
    @Override
    public void onEvent(int eventFlag, Object... params) {
        if (eventFlag == 8) {
            stepGoal = StepUtilsKt.getStepObjective(MainApp.getAppContext());
            int currentstep = StepTable.getInstance(context).getTodayRecord().steps;
            if (currentstep < stepGoal) {
                // 步数达成目标,改了目标修改此flag
                StepTable.getInstance(MainApp.getAppContext()).markCongratsShown(false);
                congratsShown = false;
                goalMet = false;
            } else if (currentstep == stepGoal){
                goalMet = true;
            }
        }
    }

    @Override
    public int[] getEventIds() {
        return new int[]{8};
    }
}

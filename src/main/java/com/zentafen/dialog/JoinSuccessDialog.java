/*
 * Shows a non-cancelable dialog confirming that the user joined a ranking period. The constructor
 * inflates the layout and finds the views. bindMatchInfo then stores a StepMatchBean and fills the
 * success text, the four dated tips and the button label from it. A click on the confirm button
 * notifies the JoinSuccessListener before the dialog closes. bindMatchInfo has to follow
 * construction, since the views it writes are only found there.
 */
package com.zentafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.core.StepMatchBean;
import com.walk.steps.mm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 参与排名成功对话框
 */
public class JoinSuccessDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView joinedSuccessText; // 参与成功文字说明
    private TextView tip1DateText;      // 提示1日期文字
    private TextView tip2DateText;      // 提示2日期文字
    private TextView tip3DateText;      // 提示3日期文字
    private TextView tip4DateText;      // 提示4日期文字
    private Button confirmButton;

    private StepMatchBean matchInfo;
    private JoinSuccessListener confirmListener;

    public JoinSuccessDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_joined_period_success);
        joinedSuccessText = findViewById(R.id.tv_joined_success);
        tip1DateText = findViewById(R.id.tv_tip1_date);
        tip2DateText = findViewById(R.id.tv_tip2_date);
        tip3DateText = findViewById(R.id.tv_tip3_date);
        tip4DateText = findViewById(R.id.tv_tip4_date);
        confirmButton = findViewById(R.id.btn);
        confirmButton.setOnClickListener(this);

        // With cancel turned off, the back key and outside taps do not close the dialog, so
        // onClick is what dismisses it.
        setCancelable(false);
    }

    /**
     * Expects a non-null bean, because refreshContent reads it at once; each call rewrites every
     * text.
     */
    public void bindMatchInfo(StepMatchBean info) {
        this.matchInfo = info;
        refreshContent();
    }

    private void refreshContent() {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        long periodDate = matchInfo.getPeriodDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(periodDate);
        // The tip dates walk forward from the day before the period date. For a period date of
        // 03月10日, tip 1 shows 03月09日, tips 2 and 3 show 03月10日, and tip 4 shows 03月11日.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        joinedSuccessText.setText(String.format(context.getResources().getString(R.string.text_dialog_join_match_success), matchInfo.getPeriod()));
        tip1DateText.setText(String.format(context.getResources().getString(R.string.text_dialog_join_match_success_tip1_date), format.format(new Date(calendar.getTimeInMillis()))));
        calendar.add(Calendar.DAY_OF_YEAR, +1);
        tip2DateText.setText(String.format(context.getResources().getString(R.string.text_dialog_join_match_success_tip2_date), format.format(new Date(calendar.getTimeInMillis()))));
        tip3DateText.setText(String.format(context.getResources().getString(R.string.text_dialog_join_match_success_tip3_date), format.format(new Date(calendar.getTimeInMillis()))));
        calendar.add(Calendar.DAY_OF_YEAR, +1);
        tip4DateText.setText(String.format(context.getResources().getString(R.string.text_dialog_join_match_success_tip4_date), format.format(new Date(calendar.getTimeInMillis()))));

        // 类型1为3000步排名，否则为8000步排名
        confirmButton.setText(matchInfo.getType() == 1 ? R.string.match_joined_btn_3000 : R.string.match_joined_btn_8000);

    }

    /**
     * Any click reaching this handler closes the dialog. The listener runs first, only for the
     * confirm button and only if one was set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
        this.dismiss();
    }

    /**
     * A null listener is allowed; the button then just closes the dialog.
     */
    public void setConfirmListener(JoinSuccessListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}

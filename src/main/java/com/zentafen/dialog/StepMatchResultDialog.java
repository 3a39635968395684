/*
 * Shows the outcome of a ranking period as either a reward view or a no-reward view. The
 * constructor inflates the layout and wires the next-period button. bindMatchInfo stores a
 * StepMatchBean and picks the view from its state, and a rewarded result also credits the per-user
 * coins through JiController. The next-period click only forwards to the NextPeriodListener; the
 * dialog itself does not close there.
 */
package com.zentafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.rewardsdk.controller.JiController;
import com.zentafen.core.StepMatchBean;
import com.walk.steps.mm.R;

/**
 * 排名结果对话框
 */
public class StepMatchResultDialog extends Dialog {

    private Context context;

    private ImageView stateIcon;         // 状态图标

    private LinearLayout rewardedLayout;    // 奖励布局
    private TextView periodText;         // 第几期说明
    private TextView coinsText;          // 获得金币说明
    private TextView unrewardText;          // 未获得奖励说明

    private TextView nextPeriodButton;

    private StepMatchBean matchInfo;
    private NextPeriodListener nextPeriodListener;

    public StepMatchResultDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_step_match_result);
        stateIcon = findViewById(R.id.iv_step_match_reward_state);
        rewardedLayout = findViewById(R.id.ll_rewarded);
        periodText = findViewById(R.id.tv_tv_step_match_reward_period);
        coinsText = findViewById(R.id.tv_step_match_coins);

        unrewardText = findViewById(R.id.tv_tv_step_match_unreward);

        nextPeriodButton = findViewById(R.id.tv_join_next_period);
        // The handler reads the field at click time, so a listener set after construction is still
        // used; with none set, the click does nothing.
        nextPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextPeriodListener != null) {
                    nextPeriodListener.onNextPeriodClick();
                }
            }
        });
    }

    /**
     * A null bean is stored but leaves the views as they were.
     */
    public void bindMatchInfo(StepMatchBean info) {
        this.matchInfo = info;
        refreshViews();
    }

    private void refreshViews() {
        if (matchInfo != null) {
            // 状态5表示本期已获得奖励
            if (matchInfo.getState() == 5) {
                showResult(true);
            } else {
                showResult(false);
            }
        }
    }

    /**
     * @param rewarded 是否已获得奖励
     */
    private void showResult(boolean rewarded) {
        // The two branches toggle rewardedLayout and unrewardText in opposite ways, so only one of
        // them is visible after either call.
        if (rewarded) {
            rewardedLayout.setVisibility(View.VISIBLE);
            unrewardText.setVisibility(View.GONE);

            periodText.setText(String.format(context.getResources().getString(R.string.text_dialog_step_match_title_rewarded), matchInfo.getPeriod()));
            coinsText.setText(String.format(context.getResources().getString(R.string.text_dialog_step_match_gain_coin), matchInfo.getRewardCoinsPerUser()));

            stateIcon.setImageResource(R.drawable.img_step_match_rewarded);

            // Coins are credited as a side effect of showing the result: every call with state 5
            // adds getRewardCoinsPerUser once, for example 200 coins per call.
            JiController.getsInstance().addCoin(matchInfo.getRewardCoinsPerUser());
        } else {
            rewardedLayout.setVisibility(View.GONE);
            unrewardText.setVisibility(View.VISIBLE);

            unrewardText.setText(String.format(context.getResources().getString(R.string.text_dialog_step_match_title_unreward), matchInfo.getPeriod()));

            stateIcon.setImageResource(R.drawable.img_step_match_unreward);
        }
    }

    /**
     * Replaces any earlier listener; null turns the button click into a no-op.
     */
    public void setNextPeriodListener(NextPeriodListener nextPeriodListener) {
        this.nextPeriodListener = nextPeriodListener;
    }
}

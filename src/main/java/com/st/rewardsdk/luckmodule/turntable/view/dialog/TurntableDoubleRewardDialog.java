/*
 * Pays the turn's coins once more on its first bind and shows the doubled total, with one button
 * that asks the listener for another turn.
 */
package com.st.rewardsdk.luckmodule.turntable.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.turntable.impl.OnTurnTableRewardListener;

/**
 * After the double-reward video: the turn's coins are paid a second time; then turn again.
 */
public class TurntableDoubleRewardDialog extends LuckCommonDialog {
    private int mCoinCount;
    /**
     * Guards the payment, so binding the same dialog again never pays twice.
     */
    private boolean mPaid;
    private OnTurnTableRewardListener mListener;

    public TurntableDoubleRewardDialog(Context context) {
        super(context);
    }

    public void setCoinCount(int coinCount) {
        mCoinCount = coinCount;
    }

    public void setOnTurnTableRewardListener(OnTurnTableRewardListener listener) {
        mListener = listener;
    }

    @Override
    protected void bind() {
        if (!mPaid && mCoinCount > 0) {
            mPaid = true;
            // Goes to JiController directly, so the manager's data listeners get no coin update
            // for this payment.
            JiController.getsInstance().addCoin(mCoinCount);
        }
        mTitle.setText(R.string.luck_dialog_double_title);
        // Shows both payments together: 50 coins paid once already and again here reads as 100.
        mMessage.setText(getContext().getString(R.string.luck_dialog_coin, mCoinCount * 2));
        setButton(mBtnMain, getContext().getString(R.string.turntable_again));
        setButton(mBtnSecond, null);
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == mBtnMain && mListener != null) {
            mListener.clickAgainReward();
        }
    }
}

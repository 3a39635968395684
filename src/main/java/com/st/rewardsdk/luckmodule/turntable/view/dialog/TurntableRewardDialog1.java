/*
 * Shows the wheel's coin prize with three buttons (collect, double, open gift) and passes each tap
 * to an OnTurnTableRewardListener. bind builds the message from mCoinCount, and the click handler
 * hands mResult to the listener, so setCoinCount, setResult and the listener should be set before
 * the dialog is shown.
 */
package com.st.rewardsdk.luckmodule.turntable.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.impl.OnTurnTableRewardListener;

/**
 * Coins won on the wheel (already added): collect, double them (video), or open a gift box.
 */
public class TurntableRewardDialog1 extends LuckCommonDialog {
    private TurnResult mResult;
    private int mCoinCount;
    private OnTurnTableRewardListener mListener;

    public TurntableRewardDialog1(Context context) {
        super(context);
    }

    public void setResult(TurnResult result) {
        mResult = result;
    }

    public void setCoinCount(int coinCount) {
        mCoinCount = coinCount;
    }

    public void setOnTurnTableRewardListener(OnTurnTableRewardListener listener) {
        mListener = listener;
    }

    @Override
    protected void bind() {
        mTitle.setText(R.string.turntable_dialog_coin_title);
        mMessage.setText(getContext().getString(R.string.luck_dialog_coin, mCoinCount));
        setButton(mBtnMain, getContext().getString(R.string.luck_dialog_collect));
        setButton(mBtnSecond, getContext().getString(R.string.luck_dialog_double));
        setButton(mBtnThird, getContext().getString(R.string.luck_dialog_open_gift));
    }

    @Override
    public void onClick(View v) {
        // With no listener, every button only closes the dialog.
        if (mListener == null) {
            dismiss();
            return;
        }
        // The double button closes the dialog only when clickDoubleReward returns true; on false
        // the dialog stays open.
        if (v == mBtnSecond) {
            if (mListener.clickDoubleReward(mResult)) {
                dismiss();
            }
            return;
        }
        // For the other buttons the dialog closes before the listener runs. Any view other than
        // the double or gift button counts as collect and calls clickExtract with false.
        dismiss();
        if (v == mBtnThird) {
            mListener.clickOpenGift();
        } else {
            mListener.clickExtract(mResult, false);
        }
    }
}

/*
 * Shows a card's doubled result after the double-reward video. bind adds the card's coins to the
 * balance once and shows twice the amount, and any click closes the dialog and reports a plain
 * collect.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.impl.OnClickScratchRewardListener;

/**
 * After the double-reward video: the card's coins are paid a second time.
 */
public class ScratchCardDoubleRewardDialog extends LuckCommonDialog {
    private ScratchCardResult mResult;
    private OnClickScratchRewardListener mListener;
    /**
     * Set once coins have been paid, so binding the same dialog again doesn't pay again.
     */
    private boolean mPaid;

    public ScratchCardDoubleRewardDialog(Context context) {
        super(context);
    }

    public void setResult(ScratchCardResult result) {
        mResult = result;
    }

    public void setOnClickScratchRewardListener(OnClickScratchRewardListener listener) {
        mListener = listener;
    }

    @Override
    protected void bind() {
        int coin = mResult == null ? 0 : mResult.getReward().getRewardCoin();
        if (!mPaid && coin > 0) {
            mPaid = true;
            JiController.getsInstance().addCoin(coin);
        }
        mTitle.setText(R.string.luck_dialog_double_title);
        // Shows coin × 2, e.g. 100 for a 50-coin card: the first payment plus the one made just
        // above.
        mMessage.setText(getContext().getString(R.string.luck_dialog_coin, coin * 2));
        setButton(mBtnMain, getContext().getString(R.string.luck_dialog_collect));
        setButton(mBtnSecond, null);
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        // Whichever view was tapped, the result is clickExtract with continue set to false.
        dismiss();
        if (mListener != null) {
            mListener.clickExtract(mResult, false);
        }
    }
}

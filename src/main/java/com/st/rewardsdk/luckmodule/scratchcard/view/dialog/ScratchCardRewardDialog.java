/*
 * Shows a scratched card's coins and maps each button to an OnClickScratchRewardListener call. The
 * main button collects or opens the gift, the second collects and continues, and the third asks
 * for a doubled reward. Only the double button leaves closing the dialog to the listener's answer.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.impl.OnClickScratchRewardListener;

/**
 * The card's result: the coins won, then collect, collect and scratch on (video), double (video),
 * or open the gift box the card carries.
 */
public class ScratchCardRewardDialog extends LuckCommonDialog {
    private ScratchCardResult mResult;
    private OnClickScratchRewardListener mListener;

    public ScratchCardRewardDialog(Context context) {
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
        // A null result shows 0 coins, a plain collect button and no double button.
        int coin = mResult == null ? 0 : mResult.getReward().getRewardCoin();
        mTitle.setText(R.string.scratch_dialog_reward_title);
        mMessage.setText(getContext().getString(R.string.luck_dialog_coin, coin));
        boolean gift = mResult != null && mResult.isGift();
        setButton(mBtnMain, getContext().getString(gift ? R.string.luck_dialog_open_gift : R.string.luck_dialog_collect));
        setButton(mBtnSecond, getContext().getString(R.string.luck_dialog_continue));
        // A null label hides the button, so a 0-coin card offers no doubling.
        setButton(mBtnThird, coin > 0 ? getContext().getString(R.string.luck_dialog_double) : null);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click just closes the dialog.
        if (mListener == null) {
            dismiss();
            return;
        }
        if (v == mBtnMain) {
            dismiss();
            if (mResult != null && mResult.isGift()) {
                mListener.clickGift();
            } else {
                mListener.clickExtract(mResult, false);
            }
        } else if (v == mBtnSecond) {
            dismiss();
            mListener.clickExtract(mResult, true);
        } else if (v == mBtnThird) {
            // The dialog stays open when clickDoubleReward returns false, so the user can still
            // choose another button.
            if (mListener.clickDoubleReward(mResult)) {
                dismiss();
            }
        } else {
            // Any other clickable view counts as a plain collect.
            dismiss();
            mListener.clickExtract(mResult, false);
        }
    }
}

/*
 * Shown for a phone chip landed on; bind sets the text each time the dialog is bound, and any
 * click closes it and hands the result to OnTurnTableRewardListener.clickExtract, whose flag says
 * whether the second button was used.
 */
package com.st.rewardsdk.luckmodule.turntable.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResultType;
import com.st.rewardsdk.luckmodule.turntable.impl.OnTurnTableRewardListener;

/**
 * A phone chip won on the wheel: collect it, or collect and watch a video to turn again.
 */
public class TurnTableRewardDialog extends LuckCommonDialog {
    private TurnResult mTurnResult;
    private int mRewardCoinCount;
    private OnTurnTableRewardListener mListener;

    public TurnTableRewardDialog(Context context) {
        super(context);
    }

    public void setTurnResult(TurnResult turnResult) {
        mTurnResult = turnResult;
    }

    public void setRewardCoinCount(int count) {
        mRewardCoinCount = count;
    }

    public void setOnTurnTableRewardListener(OnTurnTableRewardListener listener) {
        mListener = listener;
    }

    @Override
    protected void bind() {
        // Anything but an iPhone chip, a null result included, shows the Huawei text.
        boolean iphone = mTurnResult != null && mTurnResult.getTurnResultType() == TurnResultType.IPHONE_PIECE;
        mTitle.setText(R.string.turntable_dialog_chip_title);
        mMessage.setText(iphone ? R.string.turntable_chip_iphone : R.string.turntable_chip_huawei);
        setButton(mBtnMain, getContext().getString(R.string.luck_dialog_collect));
        setButton(mBtnSecond, getContext().getString(R.string.luck_dialog_continue));
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so whatever the listener opens comes after this dialog
        // has closed.
        dismiss();
        if (mListener != null) {
            // Any other view, main or third button, gives false.
            mListener.clickExtract(mTurnResult, v == mBtnSecond);
        }
    }
}

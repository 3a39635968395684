package com.st.rewardsdk.luckmodule.turntable.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;

/**
 * A gift box: one more turn. Landing on the box (a turn result) offers to turn at once; a box
 * opened from a reward dialog (no result) just closes.
 */
public class TurntableGiftDialog extends LuckCommonDialog {
    private TurnResult mTurnResult;
    private OnTurnTableGiftListener mListener;

    public TurntableGiftDialog(Context context) {
        super(context);
    }

    public void setTurnResult(TurnResult turnResult) {
        mTurnResult = turnResult;
    }

    public void setOnTurnTableGiftListener(OnTurnTableGiftListener listener) {
        mListener = listener;
    }

    @Override
    protected void bind() {
        mTitle.setText(R.string.luck_dialog_gift_title);
        mMessage.setText(mTurnResult != null ? R.string.turntable_gift_turn : R.string.luck_dialog_gift_empty);
        setButton(mBtnMain, getContext().getString(mTurnResult != null ? R.string.turntable_go : R.string.luck_dialog_ok));
        setButton(mBtnSecond, null);
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.clickGiftClose(v == mBtnMain && mTurnResult != null);
        }
    }

    public interface OnTurnTableGiftListener {
        void clickGiftClose(boolean nowTurn);
    }
}

package com.st.rewardsdk.luckmodule.scratchcard.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;

/**
 * The gift box a card carried. Its contents come with a reward video; with none to show the box is
 * empty, and the user confirms or closes it.
 */
public class ScratchCardGiftDialog extends LuckCommonDialog {
    private OnClickScratchGiftDialogListener mListener;

    public ScratchCardGiftDialog(Context context) {
        super(context);
    }

    public void setOnClickScratchGiftDialogListener(OnClickScratchGiftDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void bind() {
        mTitle.setText(R.string.luck_dialog_gift_title);
        mMessage.setText(R.string.luck_dialog_gift_empty);
        setButton(mBtnMain, getContext().getString(R.string.luck_dialog_ok));
        setButton(mBtnSecond, null);
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mBtnMain) {
            mListener.clickNullGiftSubmit();
        } else {
            mListener.clickGiftClose();
        }
    }

    public interface OnClickScratchGiftDialogListener {
        void clickGiftClose();

        void clickNullGiftSubmit();
    }
}

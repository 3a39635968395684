/*
 * A fixed explanation with one OK button; bind uses only string resources, and any click just
 * dismisses it without calling anyone.
 */
package com.st.rewardsdk.luckmodule.turntable.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;

/**
 * Explains the extra prizes: ten chips of a phone exchange for the phone.
 */
public class TurntableExtraRewardDialog extends LuckCommonDialog {

    public TurntableExtraRewardDialog(Context context) {
        super(context);
    }

    @Override
    protected void bind() {
        mTitle.setText(R.string.turntable_extra_text);
        mMessage.setText(R.string.turntable_extra_message);
        setButton(mBtnMain, getContext().getString(R.string.luck_dialog_ok));
        setButton(mBtnSecond, null);
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

/*
 * Reads today's numbers from the manager each time it is bound and otherwise only closes: any
 * click dismisses it.
 */
package com.st.rewardsdk.luckmodule.turntable.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.view.dialog.LuckCommonDialog;
import com.st.rewardsdk.luckmodule.turntable.bean.DailyReward;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;

/**
 * Today's wheel: turns taken out of the daily count and the most coins the day can bring.
 */
public class TurntableDailyDialog extends LuckCommonDialog {

    public TurntableDailyDialog(Context context) {
        super(context);
    }

    @Override
    protected void bind() {
        mTitle.setText(R.string.turntable_daily_text);
        ITurntableManager manager = JiController.getsInstance().getTurntableManager();
        // With no manager this dialog leaves the message unset.
        if (manager != null) {
            DailyReward reward = manager.getDailyRewardData();
            // Format arguments are turns passed, daily count and coin cap, e.g. 5, 30 and 9000
            // with the manager's table.
            mMessage.setText(getContext().getString(R.string.turntable_daily_message,
                    manager.getALLPassTurnNum(), reward.getDailyCount(), reward.getDailyMaxCoin()));
        }
        setButton(mBtnMain, getContext().getString(R.string.luck_dialog_ok));
        setButton(mBtnSecond, null);
        setButton(mBtnThird, null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

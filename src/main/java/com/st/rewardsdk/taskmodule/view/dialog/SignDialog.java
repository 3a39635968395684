/*
 * Shows today's day and coins, and checks in through SignManager on either button. The double
 * button then hands the returned coins to RewardManager for a reward video carrying the tag set by
 * setTag. Every show and every dismiss is also reported to StaticsHelper.
 */
package com.st.rewardsdk.taskmodule.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.taskmodule.bean.SignBean;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.SignManager;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;

/**
 * Today's check-in: "Check in" takes the day's coins; "Double" checks in too and plays a reward
 * video (tagged with the page's tag) for as many coins again. On the task page it only closes by
 * its buttons or back.
 */
public class SignDialog extends Dialog {

    private String mTag;
    private final TextView mTvTitle;

    public SignDialog(Context context) {
        super(context, R.style.TransparentFullDialog);
        setContentView(R.layout.ji_dialog_sign);
        mTvTitle = findViewById(R.id.tv_sign_title);
        findViewById(R.id.tv_sign_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignManager.getInstance().sign();
                dismiss();
            }
        });
        findViewById(R.id.tv_sign_double).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticsHelper.CHECK_IN_DOUBLE_CLICK(true);
                int coins = SignManager.getInstance().sign();
                // The video needs an Activity. When the dialog's Context is not one, the page's
                // static activity is used, and that stays null until some page sets it.
                Activity activity = getContext() instanceof Activity ? (Activity) getContext() : JiBasePageView.mActivity;
                // The sign() result is the base amount, and its double is computed as a long, so
                // 10 coins gives 10 and 20.
                RewardManager.getInstance().loadRewardView(activity, mTag, coins, coins * 2L, "sign_double", "sign double");
                dismiss();
            }
        });
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTaskPage(boolean taskPage) {
        // Only outside taps are blocked; the back key still cancels, because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(!taskPage);
    }

    @Override
    public void show() {
        SignBean today = SignManager.getInstance().getTodayBean();
        mTvTitle.setText(getContext().getString(R.string.ji_sign_title, today.getDay(), today.getCoins()));
        StaticsHelper.CHECK_IN_SHOW(false);
        super.show();
    }

    @Override
    public void dismiss() {
        StaticsHelper.CHECK_IN_CLOSE(false);
        super.dismiss();
    }
}

package com.st.rewardsdk.luckmodule.festival.view.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.festival.view.ShareDialog;
import com.st.rewardsdk.luckmodule.festival.view.dialog.RuleDialog;

/**
 * The head of the festival page (head_layout): the red packet's amount and its progress to 100,
 * the withdraw, invite (share card) and rule buttons, and the word cards.
 */
public class EntranceHeaderLayout extends LinearLayout implements View.OnClickListener {
    private static final String INIT_MONEY = "56.00";

    private TextView mMoney;
    private ProgressBar mProgress;
    private TextView mNeed;
    private UserRecordLayout mUserRecordLayout;
    private Activity mActivity;
    private String mInviteMoney = "0.00";
    private OnButtonClickListener mListener;

    public EntranceHeaderLayout(Context context) {
        super(context);
    }

    public EntranceHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMoney = findViewById(R.id.header_money);
        mProgress = findViewById(R.id.header_progress);
        mNeed = findViewById(R.id.header_need);
        findViewById(R.id.header_withdraw).setOnClickListener(this);
        findViewById(R.id.header_share).setOnClickListener(this);
        findViewById(R.id.header_rule).setOnClickListener(this);
    }

    public void setUserRecordLayout(UserRecordLayout userRecordLayout) {
        mUserRecordLayout = userRecordLayout;
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * The invited friends' money, which the share card shows on top of the first 56.
     */
    public void setShareDialogData(String inviteMoney) {
        mInviteMoney = inviteMoney;
    }

    public void setProgress(int progress, String need) {
        mProgress.setProgress(Math.max(0, Math.min(mProgress.getMax(), progress)));
        mNeed.setText(need);
    }

    public void refreshMoney(String money) {
        mMoney.setText(money + getResources().getString(R.string.money_text));
    }

    /**
     * Shows the first red packet alone, before the invite records are in.
     */
    public void setInitMoney() {
        refreshMoney(INIT_MONEY);
    }

    /**
     * How far the page scrolls before the invited friends' list reaches the top.
     */
    public int getFriendIconY() {
        return mUserRecordLayout != null ? mUserRecordLayout.getTop() : getBottom();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_withdraw) {
            if (mListener != null) {
                mListener.onWithdrawBtnClick();
            }
        } else if (v.getId() == R.id.header_share) {
            if (mActivity != null && !mActivity.isFinishing()) {
                new ShareDialog(mInviteMoney, mActivity).show();
            }
        } else if (v.getId() == R.id.header_rule) {
            new RuleDialog(getContext()).show();
        }
    }

    public interface OnButtonClickListener {
        void onWithdrawBtnClick();
    }
}

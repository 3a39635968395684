package com.st.rewardsdk.taskmodule.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;

/**
 * A dialog telling the coins just gained (coinCount), for a task (id, name). Subclasses decide
 * whether it offers to double them with a reward video (rewardCoinCount more coins, heard by the
 * observers of rewardTag). showThree() keeps the close button hidden for three seconds, counting
 * down.
 */
public abstract class CoinDialog extends Dialog {

    protected String mTaskId;
    protected String mTaskName;
    protected String mRewardTag;
    protected long mCoinCount;
    protected long mRewardCoinCount;
    protected boolean mIsReward;
    protected long mStasticCount;
    private boolean mShowThree;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected TextView mTvTitle;
    protected TextView mTvCount;
    protected TextView mTvDouble;
    protected TextView mTvOk;

    public CoinDialog(Context context) {
        super(context, R.style.TransparentFullDialog);
        setContentView(R.layout.ji_dialog_coin);
        mTvTitle = findViewById(R.id.tv_coin_title);
        mTvCount = findViewById(R.id.tv_coin_count);
        mTvDouble = findViewById(R.id.tv_coin_double);
        mTvOk = findViewById(R.id.tv_coin_ok);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTask(String id, String name) {
        mTaskId = id;
        mTaskName = name;
    }

    public void setRewardTag(String rewardTag) {
        mRewardTag = rewardTag;
    }

    public void setCoinCount(int coinCount) {
        setCoinCount((long) coinCount);
    }

    public void setCoinCount(long coinCount) {
        mCoinCount = coinCount;
    }

    public void setRewardCoinCount(int rewardCoinCount) {
        setRewardCoinCount((long) rewardCoinCount);
    }

    public void setRewardCoinCount(long rewardCoinCount) {
        mRewardCoinCount = rewardCoinCount;
    }

    /** The dialog tells the result of a reward video (nothing more to double). */
    public void setIsReward(boolean isReward) {
        mIsReward = isReward;
    }

    /** The coin count reported with the dialog's statistic. */
    public void setStasticCount(long count) {
        mStasticCount = count;
    }

    public void showThree() {
        mShowThree = true;
    }

    @Override
    public void show() {
        mTvTitle.setText(mTaskName);
        mTvCount.setText(getContext().getString(R.string.ji_coin_gained, (int) mCoinCount));
        bindButtons();
        if (mShowThree) {
            countDown(3);
        }
        super.show();
    }

    private void countDown(final int left) {
        if (left <= 0) {
            mTvOk.setText(R.string.ji_coin_ok);
            mTvOk.setEnabled(true);
            return;
        }
        mTvOk.setEnabled(false);
        mTvOk.setText(String.valueOf(left));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(left - 1);
            }
        }, 1000);
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /** The activity that plays the videos: the dialog's own, else the reward page's. */
    protected Activity hostActivity() {
        return getOwnerActivity() != null ? getOwnerActivity()
                : getContext() instanceof Activity ? (Activity) getContext() : JiBasePageView.mActivity;
    }

    /** Shows or hides the double button and sets what it does. */
    protected abstract void bindButtons();
}

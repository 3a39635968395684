package com.st.rewardsdk.taskmodule.view.dialog;

import android.content.Context;
import android.view.View;

import com.st.rewardsdk.taskmodule.common.controller.RewardManager;

/**
 * The coins just collected, with a button that plays a reward video for rewardCoinCount more
 * coins (the observers of the reward tag credit them when the video ends).
 */
public class CoinObtainCompareDialog extends CoinDialog {

    public CoinObtainCompareDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindButtons() {
        boolean canDouble = !mIsReward && mRewardTag != null && mRewardCoinCount > 0;
        mTvDouble.setVisibility(canDouble ? View.VISIBLE : View.GONE);
        mTvDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardManager.getInstance().loadRewardView(hostActivity(), mRewardTag,
                        mRewardCoinCount, mCoinCount, mTaskId, mTaskName);
            }
        });
    }
}

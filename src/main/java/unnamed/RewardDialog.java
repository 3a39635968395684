/*
 * Adds a one-time bonus to the coin dialog. The double button is visible only while no bonus has
 * been credited and mRewardCoinCount is positive. Tapping it plays the rewarded video for
 * mAdPosition in the host activity. A reward that did not fail credits the bonus through
 * JiController, shows the combined total and hides the button.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.common.widget.CircleBarView;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;

/**
 * The coins just credited, with a button that plays the reward video of the ad position for
 * rewardCoinCount more coins. The close listener hears the dialog closing.
 */
public class RewardDialog extends CoinDialog {

    private int mAdPosition;
    private CircleBarView.OnClickCloseListener mCloseListener;

    public RewardDialog(Context context) {
        super(context);
        // Registered in the constructor, so every dismissal, whatever its cause, reaches the close
        // listener, even one set later.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCloseListener != null) {
                    mCloseListener.click();
                }
            }
        });
    }

    public void setAdPosition(int adPosition) {
        mAdPosition = adPosition;
    }

    public void setCloseListener(CircleBarView.OnClickCloseListener listener) {
        mCloseListener = listener;
    }

    @Override
    protected void bindButtons() {
        mTvDouble.setVisibility(!mIsReward && mRewardCoinCount > 0 ? View.VISIBLE : View.GONE);
        mTvDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = hostActivity();
                // When hostActivity() gives null, the tap is ignored and no video plays.
                if (activity == null) {
                    return;
                }
                AdManager.getInstance().showRewardVideo(mAdPosition, activity, new RewardAdListener() {
                    @Override
                    public void onRewarded(RewardItem item, boolean failed) {
                        // mIsReward stops a second credit if the callback arrives again after the
                        // first reward.
                        if (failed || mIsReward) {
                            return;
                        }
                        mIsReward = true;
                        JiController.getsInstance().addCoin(mRewardCoinCount);
                        // For example, 50 coins plus a 50-coin bonus shows 100.
                        mTvCount.setText(getContext().getString(R.string.ji_coin_gained, (int) (mCoinCount + mRewardCoinCount)));
                        mTvDouble.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDestroy() {
                    }
                });
            }
        });
    }
}

package com.st.rewardsdk.luckmodule.scratchcard.ad;

/**
 * What the scratch-card page hears from a rewarded video: rewarded, failed (or skipped), closed.
 */
public interface IScratchCardRewardAdListener {
    void onRewarded(String id);

    void onFailed(String id, String err);

    void onAdDestroy(String id);
}

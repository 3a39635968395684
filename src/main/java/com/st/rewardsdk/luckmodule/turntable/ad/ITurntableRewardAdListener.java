package com.st.rewardsdk.luckmodule.turntable.ad;

/**
 * What the turntable page hears from a rewarded video: rewarded, failed (or skipped), closed.
 */
public interface ITurntableRewardAdListener {
    void onRewarded(String id);

    void onFailed(String id, String err);

    void onAdDestroy(String id);
}

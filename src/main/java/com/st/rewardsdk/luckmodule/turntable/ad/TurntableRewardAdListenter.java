/*
 * Extends BaseLuckyADListenter with the turntable's event keys and forwards reward, failure and
 * close to one ITurntableRewardAdListener at a time, each call carrying the tag of the current
 * ADTag. TurntableManager keeps a single instance and sets the callback and the ADTag again before
 * each show, which matters because onAdDestroy clears both.
 */
package com.st.rewardsdk.luckmodule.turntable.ad;

import com.st.rewardsdk.luckmodule.base.ad.BaseLuckyADListenter;
import com.st.rewardsdk.luckmodule.base.ad.StaticsAD;

import java.lang.ref.WeakReference;

import unnamed.AdCloseReason;
import unnamed.RewardItem;

/**
 * Rewarded-video listener of the turntable: records the ad events and hands reward, skip (the
 * flag set) and close to the page's ITurntableRewardAdListener.
 */
public class TurntableRewardAdListenter extends BaseLuckyADListenter {
    /**
     * Weak, so the reused listener does not keep a closed page alive; once the page is collected
     * it simply gets no callbacks.
     */
    private WeakReference<ITurntableRewardAdListener> mAdCallback;

    public TurntableRewardAdListenter(int position, StaticsAD staticsAD) {
        super(position, staticsAD);
    }

    public void updateRewardAdListener(ITurntableRewardAdListener callback) {
        mAdCallback = new WeakReference<>(callback);
    }

    private ITurntableRewardAdListener callback() {
        return mAdCallback == null ? null : mAdCallback.get();
    }

    private String tag() {
        // Without an ADTag, as after a close, callbacks get an empty tag.
        return ADTag == null ? "" : ADTag.tag;
    }

    @Override
    protected String getAdShowKey() {
        return "turntable_ad_show";
    }

    @Override
    protected String getAdClickKey() {
        return "turntable_ad_jump";
    }

    @Override
    protected String getAdRewardedKey() {
        return "turntable_ad_reward";
    }

    @Override
    protected String getAdDestroyKey() {
        return "turntable_ad_close";
    }

    @Override
    public void onRewarded(RewardItem rewardItem, boolean isNameVerify) {
        super.onRewarded(rewardItem, isNameVerify);
        ITurntableRewardAdListener callback = callback();
        if (callback == null) {
            return;
        }
        if (isNameVerify) {
            callback.onFailed(tag(), "video interrupted or timed out, no reward");
        } else {
            callback.onRewarded(tag());
        }
    }

    @Override
    public void onAdDestroy(AdCloseReason adCloseReason) {
        super.onAdDestroy(adCloseReason);
        ITurntableRewardAdListener callback = callback();
        if (callback != null) {
            callback.onAdDestroy(tag());
        }
        // Cleared after the callback, so a late event from this ad reaches neither the old page
        // nor the old tag.
        updateADTag(null);
        updateRewardAdListener(null);
    }
}

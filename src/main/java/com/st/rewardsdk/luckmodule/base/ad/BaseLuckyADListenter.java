package com.st.rewardsdk.luckmodule.base.ad;

import com.st.rewardsdk.StaticsHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.Ad;
import unnamed.AdCloseReason;
import unnamed.AdListenerAdapter;
import unnamed.RewardAdListener;
import unnamed.RewardItem;

/**
 * Ad listener of a lucky game's slot: records show, click, reward and close under the keys the
 * subclass gives (a null key records nothing), with the slot's StaticsAD and the show's tag.
 */
public abstract class BaseLuckyADListenter extends AdListenerAdapter implements RewardAdListener {
    protected final int mPosition;
    protected final StaticsAD mStaticsAD;
    protected ADTag ADTag;

    public BaseLuckyADListenter(int position, StaticsAD staticsAD) {
        this.mPosition = position;
        this.mStaticsAD = staticsAD;
    }

    protected abstract String getAdShowKey();

    protected abstract String getAdClickKey();

    protected abstract String getAdRewardedKey();

    protected abstract String getAdDestroyKey();

    /**
     * Sets the tag of the show in progress (the slot the page asked for); null clears it.
     */
    public void updateADTag(ADTag tag) {
        this.ADTag = tag;
    }

    @Override
    public void onAdShow(Ad ad, AdCloseReason reason) {
        send(getAdShowKey());
    }

    @Override
    public void onAdClick(Ad ad, AdCloseReason reason) {
        send(getAdClickKey());
    }

    @Override
    public void onRewarded(RewardItem rewardItem, boolean isNameVerify) {
        send(getAdRewardedKey());
    }

    @Override
    public void onAdDestroy(AdCloseReason adCloseReason) {
        send(getAdDestroyKey());
    }

    @Override
    public void onAdDestroy() {
        onAdDestroy(null);
    }

    private void send(String key) {
        if (key == null) {
            return;
        }
        StaticsAD current = ADTag != null && ADTag.staticsAD != null ? ADTag.staticsAD : mStaticsAD;
        Map<String, String> extra = new HashMap<>();
        extra.put("position", String.valueOf(mPosition));
        if (current != null && current.getADInfo() != null) {
            extra.put("ad_info", current.getADInfo());
        }
        StaticsHelper.staticEvent(key, current == null ? null : current.getADType(),
                current == null ? null : current.getOpenType(), extra);
    }

    /**
     * The tag of one show: its id handed back to the page's callbacks, and the slot it was for.
     */
    public static class ADTag {
        public String tag;
        public StaticsAD staticsAD;

        public ADTag(String tag, StaticsAD staticsAD) {
            this.tag = tag;
            this.staticsAD = staticsAD;
        }
    }
}

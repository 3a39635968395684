/*
 * Banner listener that keeps the inherited scratch-card show and click keys but returns null for
 * the reward and close keys.
 */
package com.st.rewardsdk.luckmodule.scratchcard.ad;

import com.st.rewardsdk.luckmodule.base.ad.StaticsAD;

public class ScratchCardBannerAdListenter extends BaseScratchCardAdListenter {

    public ScratchCardBannerAdListenter(int position, StaticsAD staticsAD) {
        super(position, staticsAD);
    }

    @Override
    protected String getAdRewardedKey() {
        return null;
    }

    @Override
    protected String getAdDestroyKey() {
        return null;
    }
}

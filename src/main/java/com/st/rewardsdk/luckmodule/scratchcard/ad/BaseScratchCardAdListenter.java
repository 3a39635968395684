/*
 * Scratch-card base listener for ad events. It passes the position and statistics object to the
 * lucky-ad parent and supplies fixed scratch-card keys for the show, click, reward and close
 * events, which subclasses can override.
 */
package com.st.rewardsdk.luckmodule.scratchcard.ad;

import com.st.rewardsdk.luckmodule.base.ad.BaseLuckyADListenter;
import com.st.rewardsdk.luckmodule.base.ad.StaticsAD;

public abstract class BaseScratchCardAdListenter extends BaseLuckyADListenter {
    protected static final String TAG = "LuckyController_ScratchCardManagerADListenter";


    public BaseScratchCardAdListenter(int position,StaticsAD staticsAD) {
        super(position,staticsAD);
    }

    @Override
    protected String getAdShowKey() {
        return "scratch_c_ad_show";
    }

    @Override
    protected String getAdClickKey() {
        return "scratch_c_ad_jump";
    }

    @Override
    protected String getAdRewardedKey() {
        return "scratch_c_ad_reward";
    }

    @Override
    protected String getAdDestroyKey() {
        return "scratch_c_ad_close";
    }
}

/*
 * Adds nothing to StaticsAD beyond its own type and a factory for rewarded-video slots.
 */
package com.st.rewardsdk.luckmodule.turntable.ad;

import com.st.rewardsdk.luckmodule.base.ad.StaticsAD;
import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardStaticsAD;

/**
 * Statistics descriptor of a turntable ad slot; ad types as in ScratchCardStaticsAD.ADType.
 */
public class TurntableStaticsAD extends StaticsAD {
    public TurntableStaticsAD(String ADType, String openType) {
        super(ADType, openType);
    }

    public TurntableStaticsAD(String ADType, String openType, String ADInfo) {
        super(ADType, openType, ADInfo);
    }

    /**
     * Fixes the ad type to REWARD_1, so a slot needs only its open type and info text;
     * package-private, used by TurnTableStaticsHelper.
     */
    static TurntableStaticsAD reward(String openType, String info) {
        return new TurntableStaticsAD(ScratchCardStaticsAD.ADType.REWARD_1, openType, info);
    }
}

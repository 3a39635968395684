/*
 * One descriptor per turntable ad slot, each with its own open type from "1" to "6"; being static
 * finals, the same object is handed out wherever a slot is named.
 */
package com.st.rewardsdk.luckmodule.turntable.ad;

import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardStaticsAD;

/**
 * The turntable page's ad slots as statistics descriptors.
 */
public class TurnTableStaticsHelper {
    /**
     * Built directly because reward() always sets REWARD_1 and this slot is native.
     */
    public static final TurntableStaticsAD PAGE_TURNTABLE = new TurntableStaticsAD(ScratchCardStaticsAD.ADType.NATIVE_4, "1", "turntable_page");
    public static final TurntableStaticsAD CLICK_TURNTABLE = TurntableStaticsAD.reward("2", "click_turntable");
    public static final TurntableStaticsAD CONTINUE_DRAW = TurntableStaticsAD.reward("3", "continue_draw");
    public static final TurntableStaticsAD CONTINUE_HWAWEI = TurntableStaticsAD.reward("4", "continue_huawei");
    public static final TurntableStaticsAD CONTINUE_IPHONE = TurntableStaticsAD.reward("5", "continue_iphone");
    public static final TurntableStaticsAD DOUBLE_COIN = TurntableStaticsAD.reward("6", "double_coin");
}

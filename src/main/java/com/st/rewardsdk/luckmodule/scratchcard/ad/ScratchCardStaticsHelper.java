/*
 * Three fixed descriptors, each pairing an ad type, a slot id and a statistics name; the page slot
 * is native and the other two are reward videos.
 */
package com.st.rewardsdk.luckmodule.scratchcard.ad;

/**
 * The scratch-card page's ad slots as statistics descriptors.
 */
public class ScratchCardStaticsHelper {
    public static final ScratchCardStaticsAD SCRATCH_PAGE = new ScratchCardStaticsAD(ScratchCardStaticsAD.ADType.NATIVE_4, "1", "scratch_page");
    public static final ScratchCardStaticsAD CONTINUE_DRAW = new ScratchCardStaticsAD(ScratchCardStaticsAD.ADType.REWARD_1, "2", "continue_draw");
    public static final ScratchCardStaticsAD DOUBLE_COIN = new ScratchCardStaticsAD(ScratchCardStaticsAD.ADType.REWARD_1, "3", "double_coin");
}

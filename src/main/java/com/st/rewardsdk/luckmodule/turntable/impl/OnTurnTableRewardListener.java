/*
 * Implemented by the dialogs' owner; the chip dialog calls clickExtract, true for its second
 * button, and the double-reward dialog calls clickAgainReward.
 */
package com.st.rewardsdk.luckmodule.turntable.impl;

import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;

/**
 * Buttons of the turntable reward dialogs.
 */
public interface OnTurnTableRewardListener {
    void clickExtract(TurnResult turnResult, boolean isDouble);

    void clickOpenGift();

    boolean clickDoubleReward(TurnResult turnResult);

    void clickAgainReward();
}

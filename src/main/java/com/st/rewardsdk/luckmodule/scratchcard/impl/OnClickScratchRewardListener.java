/*
 * Callbacks from the reward dialogs: collect, optionally continuing; open a gift; or ask for a
 * doubled reward, whose boolean answer decides whether the dialog closes.
 */
package com.st.rewardsdk.luckmodule.scratchcard.impl;

import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;

/**
 * Buttons of the scratch-card reward dialogs.
 */
public interface OnClickScratchRewardListener {
    void clickExtract(ScratchCardResult result, boolean isContinue);

    void clickGift();

    boolean clickDoubleReward(ScratchCardResult result);
}

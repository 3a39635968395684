/*
 * Immutable view data for a scratch result: an icon resource and whether that icon marks a reward.
 */
package com.st.rewardsdk.luckmodule.scratchcard.bean;

public class ScratchResultUI {
    //刮刮乐的状态
    private Integer iconRes;
    private boolean isRewredIcon;

    public ScratchResultUI(Integer iconRes,boolean isRewredIcon){
        this.iconRes = iconRes;
        this.isRewredIcon = isRewredIcon;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public boolean isRewredIcon() {
        return isRewredIcon;
    }
}

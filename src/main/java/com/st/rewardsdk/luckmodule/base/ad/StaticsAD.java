package com.st.rewardsdk.luckmodule.base.ad;

/**
 * Statistics descriptor of a lucky game's ad slot: the ad type ("1".."6"), how it was opened and
 * an optional info text.
 */
public class StaticsAD {
    private final String ADType;
    private final String openType;
    private final String ADInfo;

    public StaticsAD(String ADType, String openType) {
        this(ADType, openType, null);
    }

    public StaticsAD(String ADType, String openType, String ADInfo) {
        this.ADType = ADType;
        this.openType = openType;
        this.ADInfo = ADInfo;
    }

    public String getADType() {
        return ADType;
    }

    public String getOpenType() {
        return openType;
    }

    public String getADInfo() {
        return ADInfo;
    }
}

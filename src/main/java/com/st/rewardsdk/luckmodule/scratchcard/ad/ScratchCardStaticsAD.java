/*
 * Scratch-card statistics record that adds no state to StaticsAD. It only forwards the ad type,
 * the open type and, optionally, the ad info.
 */
package com.st.rewardsdk.luckmodule.scratchcard.ad;

import com.st.rewardsdk.luckmodule.base.ad.StaticsAD;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScratchCardStaticsAD extends StaticsAD {

    public ScratchCardStaticsAD(String ADType, String openType) {
        super(ADType,openType);
    }

    public ScratchCardStaticsAD(String ADType, String openType, String ADInfo) {
        super(ADType,openType,ADInfo);
    }

    /**
     * Source-retention marker, discarded after compilation. Its constants are the string codes "1"
     * to "6" that are passed as the ADType argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType{
        String REWARD_1 = "1";//激励视频
        String REWARD_2 = "2";//全屏广告
        String NATIVE_1 = "3";//图文广告位
        String NATIVE_2 = "4";//单图片广告位
        String NATIVE_3 = "5";//图标广告位
        String NATIVE_4 = "6";//容器提承载广告位
    }

}

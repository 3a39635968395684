package com.st.rewardsdk.luckmodule.base.data.sp;

import com.snail.utilsdk.CountStorage;

/**
 * 描    述:  供外部获取存储对象
 *
 * 用 BaseLuckySp 来实例化
 */
public interface IBaseLuckySp {
    /**
     * Storage whose file name the implementing class supplies.
     */
    CountStorage getModleNoClearSp();
}

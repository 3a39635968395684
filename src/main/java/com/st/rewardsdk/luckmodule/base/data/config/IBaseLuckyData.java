package com.st.rewardsdk.luckmodule.base.data.config;

/**
 * Marker of a lucky game's data layer (scratch card, festival).
 */
public interface IBaseLuckyData {
}

package com.st.rewardsdk.luckmodule.turntable.bean;

/**
 * What a wheel position gives.
 */
public enum TurnResultType {
    GIFT_BOX, RANDOM_COINS, HUAWEI_PIECE, IPHONE_PIECE
}

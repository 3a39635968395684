package com.st.rewardsdk.luckmodule.festival.bean;

/**
 * One word card of the festival (1..4) and how many of it the user holds.
 */
public class CollectCard {
    private final int keyId;
    private final int count;

    public CollectCard(int keyId, int count) {
        this.keyId = keyId;
        this.count = count;
    }

    public int getKeyId() {
        return keyId;
    }

    public int getCount() {
        return count;
    }
}

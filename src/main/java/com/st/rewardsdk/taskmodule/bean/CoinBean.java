package com.st.rewardsdk.taskmodule.bean;

/**
 * A lucky coin of the Earn page: its coins, whether a video plays before it pays, and where it
 * was placed.
 */
public class CoinBean {

    private int count;
    private boolean rewardFront;
    private int x;
    private int y;
    private int position;

    public CoinBean(int count, boolean rewardFront) {
        this.count = count;
        this.rewardFront = rewardFront;
    }

    public int getCount() {
        return count;
    }

    public boolean isRewardFront() {
        return rewardFront;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

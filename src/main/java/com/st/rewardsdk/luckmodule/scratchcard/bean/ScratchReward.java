/*
 * One reward entry from the scratch-card config, holding an id, a count, a coin amount and a
 * drawable resource id.
 */
package com.st.rewardsdk.luckmodule.scratchcard.bean;

import android.content.Context;

import org.json.JSONObject;

public class ScratchReward {
    private int id;
    private int rewardNum;
    private int rewardCoin;
    private int rewardIconRes;
    /**
     * Leaves every field at 0.
     */
    public ScratchReward(){

    }
    /**
     * A null object also leaves every field at 0. Missing or non-numeric "id", "reward_num" and
     * "coin" fall back to 0.
     */
    public ScratchReward(Context context, JSONObject object) {
        if (object != null) {
            this.id = object.optInt("id", 0);
            this.rewardNum = object.optInt("reward_num", 0);
            this.rewardCoin = object.optInt("coin", 0);
            try {
                // The drawable is found by name in the app's own package. An unknown name gives 0
                // from getIdentifier. Any exception, such as a null context, is printed and leaves
                // the icon at 0.
                this.rewardIconRes = context.getResources().getIdentifier(object.optString("reward_icon"), "drawable", context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    /**
     * The only mutator, so the coin amount can be changed after parsing while id, count and icon
     * stay fixed.
     */
    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public int getRewardIconRes() {
        return rewardIconRes;
    }

    @Override
    public String toString() {
        return "ScratchReward{" +
                "id=" + id +
                ", rewardNum=" + rewardNum +
                ", rewardCoin=" + rewardCoin +
                ", rewardIconRes=" + rewardIconRes +
                '}';
    }
}

package com.st.rewardsdk.luckmodule.scratchcard.bean;

import org.json.JSONObject;

/**
 * One amount a card can show (config "moneys"): the coins, its draw weight, the chance shown to
 * the user, and whether it is limited (shown, but the win is the unit reward).
 */
public class ScratchMoney {
    private int id;
    private int money;
    private int weight;
    private boolean rewardLimited;
    private float showRewardPercentage;

    public ScratchMoney(JSONObject object) {
        id = object.optInt("id");
        money = object.optInt("money");
        weight = object.optInt("weight", 1);
        rewardLimited = object.optBoolean("limit");
        showRewardPercentage = (float) object.optDouble("percent", 0);
    }

    public int getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isRewardLimited() {
        return rewardLimited;
    }

    public float getShowRewardPercentage() {
        return showRewardPercentage;
    }

    /**
     * Key of this amount in the show counts.
     */
    public String getKey() {
        return "money_" + id;
    }
}

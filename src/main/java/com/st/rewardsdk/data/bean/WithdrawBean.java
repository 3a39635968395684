/*
 * One cash-out record that passes through JSON with the keys time, coins and money. toJson and the
 * JSONObject constructor use the same keys, so a saved record reads back equal. Missing keys read
 * as 0. isValid rejects any record without a positive time and coin count.
 */
package com.st.rewardsdk.data.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cash-out record of the coin wallet: when, how many coins and what they were worth.
 */
public class WithdrawBean {

    private long time;
    private long coins;
    private double money;

    public WithdrawBean(long time, long coins, double money) {
        this.time = time;
        this.coins = coins;
        this.money = money;
    }

    public WithdrawBean(JSONObject json) {
        time = json.optLong("time");
        coins = json.optLong("coins");
        // A missing money key reads as 0; missing time or coins also read as 0, which isValid
        // rejects.
        money = json.optDouble("money", 0);
    }

    public boolean isValid() {
        // e.g. a record read from {} has time 0 and is invalid, while (time 1, coins 1, money 0)
        // is valid.
        return time > 0 && coins > 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", time);
            json.put("coins", coins);
            json.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getTime() {
        return time;
    }

    public long getCoins() {
        return coins;
    }

    public double getMoney() {
        return money;
    }
}

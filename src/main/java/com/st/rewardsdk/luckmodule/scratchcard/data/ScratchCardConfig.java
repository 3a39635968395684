/*
 * Holds the scratch-card settings read from a JSON object: the free-scratch limit and three raw
 * strings for rounds, rewards and moneys. The strings stay unparsed here. The private constructor
 * means the parser factory is the only way to get an instance, and the factory logs each result
 * through toString.
 */
package com.st.rewardsdk.luckmodule.scratchcard.data;

import android.text.TextUtils;

import com.snail.utilsdk.LogUtil;

import org.json.JSONObject;

public class ScratchCardConfig {
    private static final String TAG = "LuckyController_ScratchCardManager";
    /**
     * Defaults to 100 when "maxScratchFreeNum" is absent or not numeric.
     */
    private int maxScratchFreeNum;
    /**
     * 轮次的信息
     */
    private String roundsStr;
    /**
     * 额外奖池
     */
    private String rewardsStr;
    private String moneysStr;

    private ScratchCardConfig() {

    }

    public static ScratchCardConfig parser(JSONObject jsonObject) {
        // Returns null on null input, so callers must check the result before reading any getter.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            return null;
        }
        ScratchCardConfig scratchCardConfig = new ScratchCardConfig();
        scratchCardConfig.maxScratchFreeNum = jsonObject.optInt("maxScratchFreeNum", 100);
        // optString gives "" for a missing key. For example, {"maxScratchFreeNum":5} yields 5 with
        // all three strings empty, never null.
        String roundStr = jsonObject.optString("rounds");
        String rewardStr = jsonObject.optString("rewards");
        String moneyStr = jsonObject.optString("moneys");
        scratchCardConfig.roundsStr = roundStr;
        scratchCardConfig.rewardsStr = rewardStr;
        scratchCardConfig.moneysStr = moneyStr;
        LogUtil.log(TAG, scratchCardConfig.toString());
        return scratchCardConfig;
    }

    public int getMaxScratchFreeNum() {
        return maxScratchFreeNum;
    }

    public String getRoundsStr() {
        return roundsStr;
    }

    public String getRewardsStr() {
        return rewardsStr;
    }

    public String getMoneysStr() {
        return moneysStr;
    }

    @Override
    public String toString() {
        return "ScratchCardConfig{" +
                "maxScratchFreeNum=" + maxScratchFreeNum +
                ", roundsStr='" + roundsStr + '\'' +
                ", rewardsStr='" + rewardsStr + '\'' +
                ", moneysStr='" + moneysStr + '\'' +
                '}';
    }
}

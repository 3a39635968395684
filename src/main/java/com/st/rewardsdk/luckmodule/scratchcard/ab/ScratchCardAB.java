/*
 * Holds scratch-card A/B settings for gold rewards, read from a JSON object through the
 * DataLoadProvider interface. parseJSON copies four integer keys into fields and keeps the object
 * for toJSON. When a key is missing or not an int, the matching uppercase default is used. Before
 * any parse, the getters return those defaults.
 */
package com.st.rewardsdk.luckmodule.scratchcard.ab;

import com.st.basesdk.ab.AbData;
import com.st.basesdk.ab.DataLoadProvider;

import org.json.JSONObject;

public class ScratchCardAB implements DataLoadProvider {

    JSONObject mJSONObject;

    /**
     * These defaults serve both as initial values and as the optInt fallbacks.
     */
    private int GOLDPROBABILITYGIFT = 30;
    private int GOLDFORCEADSWITCH = 1;
    private int GOLDPROBABILITYFORCEAD = 10;
    private int GOLDREWARDMULTIPLE = 3;

    private int goldProbabilityGift = GOLDPROBABILITYGIFT;
    private int goldForceAdSwitch = GOLDFORCEADSWITCH;
    private int goldProbabilityForceAd = GOLDPROBABILITYFORCEAD;
    private int goldRewardMultiple = GOLDREWARDMULTIPLE;

    @Override
    public void parseJSON(JSONObject jsonObject) {
        mJSONObject = jsonObject;
        // A null object leaves every field at its current value, and toJSON then returns null.
        if (mJSONObject != null) {
            goldProbabilityGift = mJSONObject.optInt("gold_p_gift", GOLDPROBABILITYGIFT);
            goldForceAdSwitch = mJSONObject.optInt("gold_force_ad_switch", GOLDFORCEADSWITCH);
            goldProbabilityForceAd = mJSONObject.optInt("gold_p_force_ad", GOLDPROBABILITYFORCEAD);
            goldRewardMultiple = mJSONObject.optInt("gold_reward_multiple", GOLDREWARDMULTIPLE);
        }
    }

    public JSONObject toJSON() {
        return mJSONObject;
    }

    @Override
    public AbData getData() {
        // Returns a new instance that holds only defaults until parseJSON is called on it.
        return new ScratchCardAB();
    }

    @Override
    public String toString() {
        return "ScratchCardAB{" +
                "mJSONObject=" + mJSONObject +
                ", GOLDPROBABILITYGIFT=" + GOLDPROBABILITYGIFT +
                ", GOLDFORCEADSWITCH=" + GOLDFORCEADSWITCH +
                ", GOLDPROBABILITYFORCEAD=" + GOLDPROBABILITYFORCEAD +
                ", GOLDREWARDMULTIPLE=" + GOLDREWARDMULTIPLE +
                ", goldProbabilityGift=" + goldProbabilityGift +
                ", goldForceAdSwitch=" + goldForceAdSwitch +
                ", goldProbabilityForceAd=" + goldProbabilityForceAd +
                ", goldRewardMultiple=" + goldRewardMultiple +
                '}';
    }

    public int getGoldProbabilityGift() {
        return goldProbabilityGift;
    }

    public boolean getGoldForceAdSwitch() {
        // Only a value of exactly 1 turns the switch on; 0, 2 or any other value reads as off.
        return goldForceAdSwitch == 1;
    }

    public int getGoldProbabilityForceAd() {
        return goldProbabilityForceAd;
    }

    public int getGoldRewardMultiple() {
        return goldRewardMultiple;
    }
}

/*
 * Holds an ad-related A/B config: parseJSON keeps the raw JSON for toJSON and toString and reads
 * "random_treasure_chest_ad" into forceAdRandom, which defaults to 0.
 */
package com.st.rewardsdk.data.ab;

import com.st.basesdk.ab.AbConfig;

import org.json.JSONObject;

public class EnforceAB implements AbConfig {

    public JSONObject jSONObject;

    public int forceAdRandom = 0;


    @Override
    public void parseJSON(JSONObject json) {

        jSONObject = json;

        forceAdRandom = json.optInt("random_treasure_chest_ad", 0);
    }

    public JSONObject toJSON() {
        return jSONObject;
    }

    @Override
    public String toString() {
        return jSONObject.toString();
    }
}

package com.st.rewardsdk.luckmodule.festival.ab;

import com.st.basesdk.ab.AbData;
import com.st.basesdk.ab.DataLoadProvider;

import org.json.JSONObject;

/**
 * Festival A/B settings: share the card as an image or as text, and which rules text (A or B).
 * Each keeps its default until parseJSON supplies it.
 */
public class FestivalAB implements DataLoadProvider {
    private boolean shareByImage = true;
    private boolean rulesAPlan = true;

    @Override
    public void parseJSON(JSONObject jsonObject) {
        if (jsonObject != null) {
            shareByImage = jsonObject.optInt("share_by_image", shareByImage ? 1 : 0) == 1;
            rulesAPlan = jsonObject.optInt("rules_a_plan", rulesAPlan ? 1 : 0) == 1;
        }
    }

    @Override
    public AbData getData() {
        return new FestivalAB();
    }

    public boolean isShareByImage() {
        return shareByImage;
    }

    public boolean isRulesAPlan() {
        return rulesAPlan;
    }
}

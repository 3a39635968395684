/*
 * Holds two integer settings, skip_rest and o_probability, read from a JSON object through the
 * DataLoadProvider contract, and keeps that object so toJSON can return it unchanged.
 */
package com.cytarel.ab;

import com.st.basesdk.ab.AbData;
import com.st.basesdk.ab.DataLoadProvider;

import org.json.JSONObject;

public class SkipABBean implements DataLoadProvider {
    public int skipRest;
    public int oProbability;
    private JSONObject mJSONObject;

    @Override
    public AbData getData() {
        return new SkipABBean();
    }

    /**
     * A null argument leaves every field untouched; missing keys fall back to 1 and 100, the same
     * values createDefault sets.
     */
    @Override
    public void parseJSON(JSONObject jsonObject) {
        if (jsonObject != null) {
            mJSONObject = jsonObject;
            skipRest = jsonObject.optInt("skip_rest", 1);
            oProbability = jsonObject.optInt("o_probability", 100);
        }
    }

    public JSONObject toJSON() {
        return mJSONObject;
    }
    
    public static SkipABBean createDefault() {
        SkipABBean AbSkipBean = new SkipABBean();
        AbSkipBean.skipRest = 1;
        AbSkipBean.oProbability = 100;
        return AbSkipBean;
    }
}

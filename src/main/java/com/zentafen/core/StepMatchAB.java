/*
 * Holds the A/B switch for the step-match entry, which is open by default. parseJSON reads
 * ad_switch, where 1 means open and any other value means closed; a missing key reads as 0 and so
 * closes it.
 */
package com.zentafen.core;

import com.st.basesdk.ab.AbConfig;

import org.json.JSONObject;

public class StepMatchAB implements AbConfig {

    /**
     * 入口开关，1：达标赛入口开启，其他：达标赛入口关闭
     */
    private int stepMatchSwitch = 1;

    JSONObject mJSONObject;

    /**
     * 达标赛是否开启
     *
     * @return 是否开启
     */
    public boolean isStepMatchOpen() {
        return stepMatchSwitch == 1;
    }

    @Override
    public void parseJSON(JSONObject json) {
        mJSONObject = json;
        // A null json keeps the previous switch value.
        if (mJSONObject != null) {
            stepMatchSwitch = mJSONObject.optInt("ad_switch");
        }
    }

    public JSONObject toJSON() {
        return mJSONObject;
    }

    @Override
    public String toString() {
        return "StepMatchAB{" +
                "stepMatchSwitch=" + stepMatchSwitch +
                ", mJSONObject=" + mJSONObject +
                '}';
    }
}

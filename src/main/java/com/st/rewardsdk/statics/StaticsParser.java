package com.st.rewardsdk.statics;

import android.text.TextUtils;

import com.st.rewardsdk.StaticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the statistics values out of a page's StaticsKey; a missing key gives no values.
 */
public class StaticsParser {

    public static String getEbk2(StaticsKey key) {
        return key == null ? null : key.getEbk2();
    }

    /**
     * The key's values as event parameters (eb_key1, eb_key2), leaving out empty ones.
     */
    public static Map<String, String> getStaticParms(StaticsKey key) {
        Map<String, String> params = new HashMap<>();
        if (key == null) {
            return params;
        }
        if (!TextUtils.isEmpty(key.getEbk1())) {
            params.put(StaticsHelper.Key.EB_KEY1, key.getEbk1());
        }
        if (!TextUtils.isEmpty(key.getEbk2())) {
            params.put(StaticsHelper.Key.EB_KEY2, key.getEbk2());
        }
        return params;
    }
}

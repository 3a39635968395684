package com.snail.utilsdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The JSON configs bundled in the app's assets under config/: the base config (config/base.json,
 * which names the "productId") and the others by key (config/KEY.json).
 */
public class CallbackHolder {
    public static final String DIR = "config/";

    public static JSONObject loadBaseConfig(Context context) {
        return loadConfig(context, "base");
    }

    /** The config, or null when it is missing or not valid JSON. */
    public static JSONObject loadConfig(Context context, String key) {
        try {
            return new JSONObject(StreamUtils.readString(
                    context.getAssets().open(DIR + key + ".json"), "UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtil.w("CallbackHolder", "no config " + key + ": " + e);
            return null;
        }
    }
}

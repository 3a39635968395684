/*
 * Loads JSON configs by reading the base config, taking its "productId" string and asking
 * CallbackHolder.loadConfig for a key built from a fixed prefix, that id and sometimes a suffix.
 * For product id "abc" the keys are "ji_abc_ab", "ji_abc", "im_abc", "lk_abc_turntable" and
 * "lk_abc_scratch". Each keyed loader catches any exception, prints its stack trace and returns
 * null, so callers must handle a null result. loadLians returns the base config itself without
 * that handling.
 */
package com.st.rewardsdk.data;

import android.content.Context;

import com.snail.utilsdk.CallbackHolder;

import org.json.JSONObject;

public class JiConfigLoader {


    /**
     * Has no try/catch, so any exception from CallbackHolder reaches the caller.
     */
    public static JSONObject loadLians(Context context) {
        JSONObject jsonObject = CallbackHolder.loadBaseConfig(context);
        return jsonObject;
    }

    public static JSONObject loadAbAdConfig(Context context){
        try {
            // If loadBaseConfig returns null, the optString call throws and the catch below turns
            // that into a null result; the same holds for every keyed loader here.
            String productId = CallbackHolder.loadBaseConfig(context).optString("productId");
            JSONObject jsonObject = CallbackHolder.loadConfig(context, "ji_" + productId + "_ab");
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static JSONObject loadJiConfig(Context context) {
        JSONObject jsonObject;
        try {
            String productId = CallbackHolder.loadBaseConfig(context).optString("productId");
            jsonObject = CallbackHolder.loadConfig(context, "ji_" + productId);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject loadImportConfig(Context context) {
        try {
            String productId = CallbackHolder.loadBaseConfig(context).optString("productId");
            JSONObject jsonObject = CallbackHolder.loadConfig(context, "im_" + productId);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject loadTurntableConfig(Context context){
        try {
            String productId = CallbackHolder.loadBaseConfig(context).optString("productId");
            // Turntable and scratch card keys share the "lk_" prefix and differ only in their
            // suffix.
            JSONObject jsonObject = CallbackHolder.loadConfig(context, "lk_" + productId + "_turntable");
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject loadScartchCardConfig(Context context){
        try {
            String productId = CallbackHolder.loadBaseConfig(context).optString("productId");
            JSONObject jsonObject = CallbackHolder.loadConfig(context, "lk_" + productId + "_scratch");
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}

/*
 * Keeps match sign-up records as one JSON array string per match type in a CountStorage named
 * sp_step_match_key. Each write reads the whole array for the record's type, changes it in memory
 * and writes all of it back.
 */
package com.zentafen.core;

import android.content.Context;
import android.text.TextUtils;

import com.snail.utilsdk.CountStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地报名记录持久化SP
 */
public class JoinedRecordStore {

    private Context context;

    private CountStorage preferences;

    public JoinedRecordStore(Context context) {
        this.context = context;
        this.preferences = new CountStorage(context, "sp_step_match_key");
    }

    /**
     * 保存达标赛参赛记录到SP
     */
    public void appendRecord(StepMatchBean stepMatchBean) {
        // If the stored string fails to parse, it is replaced by a new one-element array and its
        // old contents are lost. No check for an existing record of the same period is made here;
        // StepMatchController.join does that before it calls this.
        String key = getStorageKey(stepMatchBean.type);
        String json = loadRecordsJson(stepMatchBean.type);
        JSONArray jsonArray = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(stepMatchBean.toJson());
        preferences.putString(key, jsonArray.toString());
    }

    /**
     * 更新达标赛参赛记录总表
     */
    public void updateRecord(StepMatchBean stepMatchBean) {
        String key = getStorageKey(stepMatchBean.type);
        String json = loadRecordsJson(stepMatchBean.type);
        JSONArray oldJsonArray = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                oldJsonArray = new JSONArray(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // When nothing is stored or the text cannot be parsed, storage is left untouched, unlike
        // appendRecord.
        if (oldJsonArray == null) {
            return;
        }

        // Every element whose period matches is overwritten in place. With no match, the array is
        // written back unchanged. An element that fails to parse is skipped and the loop goes on.
        for (int i = 0; i < oldJsonArray.length(); i++) {
            try {
                JSONObject jsonObject = oldJsonArray.getJSONObject(i);
                StepMatchBean record = new StepMatchBean(jsonObject.toString());
                int recordPeriod = record.getPeriod();
                if (recordPeriod == stepMatchBean.getPeriod()) {
                    oldJsonArray.put(i, stepMatchBean.toJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        preferences.putString(key, oldJsonArray.toString());
    }

    // 加载SP中该类型的报名记录，返回json
    public String loadRecordsJson(int type) {
        String key = getStorageKey(type);
        // Returns the empty string when nothing was saved for this type.
        return preferences.getString(key, "");
    }

    /**
     * Type 1 maps to key_step_match_joined_records_3000 and type 2 to
     * key_step_match_joined_records_8000. Any other type gets the bare prefix, so all other types
     * share one list.
     */
    private String getStorageKey(int type) {
        String prefix = "key_step_match_joined_records";
        if (type == 1) {
            prefix += "_3000";
        } else if (type == 2) {
            prefix += "_8000";
        }

        return prefix;
    }
}

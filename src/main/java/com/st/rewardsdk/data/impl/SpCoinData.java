/*
 * Stores a user's coin balance and withdrawal history in a private SharedPreferences file. Every
 * value is passed through CipherUtils.encrypt on write and CipherUtils.decrypt on read. The
 * balance is kept as a decimal string under one key, and the history as a JSON array of
 * WithdrawBean objects under another. Writes use commit(), so each change is written synchronously
 * before the method returns, and coin changes are then pushed to JiController.
 */
package com.st.rewardsdk.data.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.WithdrawBean;
import com.st.rewardsdk.data.interf.ICoinData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CipherUtils;

public class SpCoinData implements ICoinData {

    private SharedPreferences mSp;
    /**
     * These names select the preference file and keys; renaming any of them leaves data already
     * saved under the old names unread.
     */
    private final String FILE_NAME = "jidxb";
    private final String ENCOD_TYPE = "UTF-8";
    private final String COIN_KEY = "coooon";
    private final String WITHDRAW_KEY = "wdd";

    public SpCoinData(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds on getCoin, so an unreadable stored balance counts as 0. Example: stored 120,
     * addCoin(30) stores the encrypted form of "150", notifies with 150 and returns 150.
     */
    @Override
    public long addCoin(long coin) {
        long coins = getCoin();
        LogUtil.d(JiController.TAG,"当前金币数:"+coins);
        coins += coin;
        LogUtil.d(JiController.TAG,"新增"+coin+"金币，加密前金币数："+coins);
        String saveString = String.valueOf(coins);
        try {
            saveString = CipherUtils.encrypt(saveString, ENCOD_TYPE);
            LogUtil.d(JiController.TAG,"加密后金币数:"+saveString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSp.edit().putString(COIN_KEY, saveString).commit();

        // Notification happens only after commit has written the new value, so code reacting to it
        // that reads getCoin sees the updated balance.
        JiController.getsInstance().notifyCoinsChange(coins);
        return coins;
    }

    /**
     * Overwrites the balance without reading the old one; setCoin(0) stores the encrypted form of
     * "0", which getCoin passes to decrypt instead of taking the early return.
     */
    @Override
    public void setCoin(long coin) {
        String saveString = String.valueOf(coin);
        try {
            saveString = CipherUtils.encrypt(saveString, ENCOD_TYPE);
            LogUtil.d(JiController.TAG,"加密后金币数:"+saveString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSp.edit().putString(COIN_KEY, saveString).commit();

        JiController.getsInstance().notifyCoinsChange(coin);
    }

    @Override
    public long getCoin() {
        // The default "0" marks a missing key and returns 0 without decrypting; a decrypt or parse
        // failure also ends in 0.
        String coin = mSp.getString(COIN_KEY, "0");
        if ("0".equals(coin)) {
            return 0;
        }
        try {
            coin = CipherUtils.decrypt(coin, ENCOD_TYPE);
            return Long.parseLong(coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Null beans and beans whose isValid is false are ignored, so the history only ever gains
     * valid records through this method.
     */
    @Override
    public void withdraw(WithdrawBean withdrawBean) {
        if (withdrawBean == null) {
            return;
        }
        if (!withdrawBean.isValid()) {
            return;
        }
        String recordString = getDecodedWithdrawHistoryStr();
        JSONArray jsonArray = null;
        // A missing or empty history, or one that does not parse as a JSON array, leads to a new
        // array, so the record is appended to an empty list in those cases.
        if (!TextUtils.isEmpty(recordString)) {
            try {
                jsonArray = new JSONArray(recordString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(withdrawBean.toJson());

        LogUtil.d(JiController.TAG,"加密前提现记录:"+jsonArray.toString());
        /**
         * 加密，防止存文
         */
        String saveString = jsonArray.toString();
        // The save is inside the try, so if encryption throws, the stored history stays as it was
        // and this record is not kept.
        try {
            saveString = CipherUtils.encrypt(saveString, ENCOD_TYPE);
            LogUtil.d(JiController.TAG,"加密后提现记录:"+saveString);
            mSp.edit().putString(WITHDRAW_KEY, saveString).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<WithdrawBean> getWithdrawHistory() {
        List<WithdrawBean> withdrawBeanList = new ArrayList<>();
        String str = getDecodedWithdrawHistoryStr();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0;i < jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    WithdrawBean bean = new WithdrawBean(jsonObject);
                    if (bean.isValid()) {
                        withdrawBeanList.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return withdrawBeanList;
    }

    @Override
    public void clearHistroy() {
        // An empty string is exactly what getDecodedWithdrawHistoryStr and both readers treat as
        // having no history.
        mSp.edit().putString(WITHDRAW_KEY, "").commit();
    }

    /**
     * Returns "" when nothing is stored; if decrypt throws, the raw stored text is returned
     * unchanged.
     */
    private String getDecodedWithdrawHistoryStr() {
        String str = mSp.getString(WITHDRAW_KEY, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                str = CipherUtils.decrypt(str, ENCOD_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}

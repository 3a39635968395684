package com.st.rewardsdk.taskmodule.common.controller;

import com.st.rewardsdk.taskmodule.bean.CoinBean;
import com.st.rewardsdk.taskmodule.common.controller.impl.ILuckObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SpUtils;

/**
 * The lucky coins of the Earn page: a batch of up to four coins of 10 to 50 each (one of them may
 * ask for a video first), kept until picked; a new batch comes at each refresh.
 */
public class LuckCoinManager {

    private static final String KEY_COINS = "luck_coin_list";
    private static final int BATCH_SIZE = 4;
    private static final int MIN_COIN = 10;
    private static final int MAX_COIN = 50;

    private static final LuckCoinManager sInstance = new LuckCoinManager();
    private final List<ILuckObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Random mRandom = new Random();
    private ArrayList<CoinBean> mCoinList;

    public static LuckCoinManager getInstance() {
        return sInstance;
    }

    public void registerRewardObservers(ILuckObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterRewardObservers(ILuckObserver observer) {
        mObservers.remove(observer);
    }

    /** The coins still to pick; the first time, the stored ones or a new batch. */
    public ArrayList<CoinBean> getCoinList() {
        if (mCoinList == null) {
            mCoinList = load();
            if (mCoinList == null) {
                mCoinList = newBatch();
                save();
            }
        }
        return mCoinList;
    }

    /** The coin was picked: it leaves the batch. */
    public void obtainCoin(CoinBean bean) {
        getCoinList().remove(bean);
        save();
    }

    /** A new batch replaces what was left, and the observers get it. */
    public void supplementCoin() {
        mCoinList = newBatch();
        save();
        for (ILuckObserver observer : mObservers) {
            observer.supplementCoin(mCoinList);
        }
    }

    private ArrayList<CoinBean> newBatch() {
        ArrayList<CoinBean> list = new ArrayList<>();
        int front = mRandom.nextInt(BATCH_SIZE);
        for (int i = 0; i < BATCH_SIZE; i++) {
            list.add(new CoinBean(MIN_COIN + mRandom.nextInt(MAX_COIN - MIN_COIN + 1), i == front));
        }
        return list;
    }

    private ArrayList<CoinBean> load() {
        String stored = (String) SpUtils.get(KEY_COINS, "");
        if (stored.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(stored);
            ArrayList<CoinBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject coin = array.getJSONObject(i);
                list.add(new CoinBean(coin.optInt("count"), coin.optBoolean("front")));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (CoinBean bean : mCoinList) {
                array.put(new JSONObject().put("count", bean.getCount()).put("front", bean.isRewardFront()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpUtils.put(KEY_COINS, array.toString());
    }
}

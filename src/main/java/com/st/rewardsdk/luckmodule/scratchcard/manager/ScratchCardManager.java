/*
 * Runs the scratch-card game. initAndVerifyData builds a ScratchCardData from the built-in JSON
 * config, the A/B helper and a ScratchCardSp, and the page's queries are forwarded to that object.
 * finishScratch is the settlement path: ScratchCardData finishes the card, the card's coins are
 * added through JiController, and each registered listener gets the new balance and pass count.
 * Banner and reward-video calls go to AdManager on two fixed slots, with one listener object per
 * slot kept and reused between calls.
 */
package com.st.rewardsdk.luckmodule.scratchcard.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.ad.BaseLuckyADListenter;
import com.st.rewardsdk.luckmodule.base.manager.BaseLuckyManager;
import com.st.rewardsdk.luckmodule.scratchcard.ab.ScratchCardAB;
import com.st.rewardsdk.luckmodule.scratchcard.ad.IScratchCardRewardAdListener;
import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardBannerAdListenter;
import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardRewardAdListenter;
import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardStaticsAD;
import com.st.rewardsdk.luckmodule.scratchcard.bean.SDailyReward;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchReward;
import com.st.rewardsdk.luckmodule.scratchcard.data.ScratchCardConfig;
import com.st.rewardsdk.luckmodule.scratchcard.data.ScratchCardData;
import com.st.rewardsdk.luckmodule.scratchcard.data.ScratchCardSp;
import com.st.rewardsdk.luckmodule.scratchcard.manager.interf.IScratchDataUpdateListenter;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdManager;

/**
 * The scratch-card game over ScratchCardData; a finished card's coins go to the user's balance.
 * Ads go through the ad SDK (slots SLOT_REWARD, SLOT_BANNER).
 */
public class ScratchCardManager extends BaseLuckyManager implements IScratchCardManager {
    public static final int SLOT_REWARD = 1601;
    public static final int SLOT_BANNER = 1602;
    private static final int AB_BEAN_ID = 1;
    /**
     * The shipped config: 4 rounds of 5 cards, 30 minutes apart, amounts in coins.
     */
    static final String DEFAULT_CONFIG = "{\"maxScratchFreeNum\":20,"
            + "\"rounds\":\"[{num:5,wait:1800},{num:5,wait:1800},{num:5,wait:1800},{num:5,wait:0}]\","
            + "\"moneys\":\"[{id:1,money:50,weight:50,percent:50},{id:2,money:100,weight:30,percent:30},"
            + "{id:3,money:300,weight:15,percent:15},{id:4,money:5000,weight:5,limit:true,percent:0.01}]\","
            + "\"rewards\":\"[{id:0},{id:1,reward_num:1,coin:0,reward_icon:icon_daily_scratch},"
            + "{id:2,reward_num:1,coin:50},{id:3,reward_num:1,coin:100},{id:4,reward_num:1,coin:300},"
            + "{id:5,reward_num:1,coin:1000},{id:6,reward_num:1,coin:5000}]\"}";

    private ScratchCardData mData;
    private final ScratchCardAB mAB = new ScratchCardAB();
    /**
     * Copy-on-write, so a listener can unregister itself while finishScratch iterates, without a
     * ConcurrentModificationException.
     */
    private final List<IScratchDataUpdateListenter> mListenters = new CopyOnWriteArrayList<>();
    private ScratchCardRewardAdListenter mRewardAdListenter;
    private ScratchCardBannerAdListenter mBannerAdListenter;

    @Override
    protected boolean initAndVerifyData(Context applicationContext, boolean checkSign, boolean isDebug) {
        // Day counts are rolled over before validity is checked, so the first queries see today's
        // numbers. Any exception from parsing or building the data ends in false.
        try {
            ScratchCardConfig config = ScratchCardConfig.parser(new JSONObject(DEFAULT_CONFIG));
            mData = new ScratchCardData(applicationContext, config, mAB, new ScratchCardSp(applicationContext), AB_BEAN_ID);
            mData.checkDataNeedToUpdate(null);
            return mData.isValid();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rolls the day's counts over when the day has changed.
     */
    public void checkIfNeedResetData() {
        // Does nothing until initAndVerifyData has assigned mData.
        if (mData != null) {
            mData.checkDataNeedToUpdate(null);
        }
    }

    @Override
    public void handleStopListBanner(ViewGroup container) {
        AdManager.getInstance().hideBanner(SLOT_BANNER, container);
    }

    @Override
    public void handleStartListBanner(ViewGroup container) {
        AdManager.getInstance().showBanner(SLOT_BANNER, container);
    }

    @Override
    public void removeListBanner(ViewGroup container) {
        AdManager.getInstance().detach(SLOT_BANNER, container);
        // Dropping the listener here means the next showListBanner registers a fresh one with that
        // call's staticsAD.
        if (mBannerAdListenter != null) {
            AdManager.getInstance().removeListener(SLOT_BANNER, mBannerAdListenter);
            mBannerAdListenter = null;
        }
    }

    @Override
    public void showListBanner(ViewGroup container, ScratchCardStaticsAD staticsAD) {
        // The listener, and the staticsAD it reports with, is created only once and reused until
        // removeListBanner. Load and show are both issued on every call.
        if (mBannerAdListenter == null) {
            mBannerAdListenter = new ScratchCardBannerAdListenter(SLOT_BANNER, staticsAD);
            AdManager.getInstance().addListener(SLOT_BANNER, mBannerAdListenter);
        }
        AdManager.getInstance().loadBanner(SLOT_BANNER, container);
        AdManager.getInstance().showBanner(SLOT_BANNER, container);
    }

    @Override
    public void loadRewardAd(Activity activity) {
        AdManager.getInstance().loadRewardedVideo(SLOT_REWARD, activity);
    }

    @Override
    public boolean showRewardAd(Activity activity, ScratchCardStaticsAD staticsAD, IScratchCardRewardAdListener listener) {
        // One reward listener is kept. Each call swaps in the caller's listener and a new tag
        // built from this staticsAD, so the current show reports to the latest caller.
        if (mRewardAdListenter == null) {
            mRewardAdListenter = new ScratchCardRewardAdListenter(SLOT_REWARD, staticsAD, listener);
        }
        mRewardAdListenter.updateRewardAdListener(listener);
        mRewardAdListenter.updateADTag(new BaseLuckyADListenter.ADTag(staticsAD.getOpenType(), staticsAD));
        return AdManager.getInstance().showRewardAd(SLOT_REWARD, activity, mRewardAdListenter);
    }

    @Override
    public int getPassScratchCount() {
        // These delegates need initAndVerifyData to have set mData.
        return mData.getPassScratchCount();
    }

    @Override
    public boolean isTodayFinishScratch() {
        return mData.isTodayFinishScratch();
    }

    @Override
    public boolean isCanFreeScratch() {
        return mData.isCanFreeScratch();
    }

    @Override
    public List<ScratchReward> getRewardsToShow() {
        return mData.getRewardsToShow();
    }

    @Override
    public ScratchCardResult getResult() {
        return mData.getResult();
    }

    @Override
    public void registerDataChangeListener(IScratchDataUpdateListenter listenter) {
        // Null and duplicate registrations are ignored, so each listener hears a change once.
        if (listenter != null && !mListenters.contains(listenter)) {
            mListenters.add(listenter);
        }
    }

    @Override
    public void unRegisterDataChangeListener(IScratchDataUpdateListenter listenter) {
        mListenters.remove(listenter);
    }

    @Override
    public int getFreeScratchCount() {
        return mData.getFreeScratchCount();
    }

    @Override
    public long getNextRoundRemainTime() {
        return mData.getNextRoundRemainTime();
    }

    @Override
    public ScratchCardResult finishScratch(ScratchCardResult result) {
        ScratchCardResult finished = mData.finishScratch(result);
        // Null from ScratchCardData means nothing was settled: no coins are added and no listener
        // is told.
        if (finished == null) {
            return null;
        }
        int coin = finished.getReward().getRewardCoin();
        // A 0-coin reward still reaches the listeners, with an unchanged balance.
        if (coin > 0) {
            JiController.getsInstance().addCoin(coin);
        }
        // The balance is read after the add, so listeners get a total that includes this card.
        long balance = JiController.getsInstance().getGainCoin();
        int count = mData.getPassScratchCount();
        for (IScratchDataUpdateListenter listenter : mListenters) {
            listenter.onCoinChange(balance);
            listenter.onScratchCountChange(count);
        }
        return finished;
    }

    /**
     * Adds the extra coins of a doubled card (the multiple less the part already paid).
     */
    public int addDoubleReward(ScratchCardResult result) {
        // Worked example: a 100-coin card with multiple 2 pays 100 more, 200 in all; multiple 3
        // pays 200 more. Multiple 1, or a 0-coin card, pays nothing and returns 0.
        int extra = result.getReward().getRewardCoin() * (mAB.getGoldRewardMultiple() - 1);
        if (extra > 0) {
            JiController.getsInstance().addCoin(extra);
        }
        return extra;
    }

    public int getRewardMultiple() {
        return mAB.getGoldRewardMultiple();
    }

    @Override
    public SDailyReward getDailyRewardData() {
        return mData.getDailyRewardData();
    }
}

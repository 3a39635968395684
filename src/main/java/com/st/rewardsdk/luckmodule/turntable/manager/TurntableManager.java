/*
 * Adapts TurntableData and AdManager to ITurntableManager: game calls go to mData, built over
 * TurntableSp in initAndVerifyData, ad calls go to two fixed AdManager slots, and finishing a turn
 * or adding coins fans out to the registered listeners. mData is null until initAndVerifyData runs
 * and every delegate except checkIfNeedResetData dereferences it, so nothing may be called before
 * init. Won coins go to JiController's balance, whose new total is then pushed to listeners.
 */
package com.st.rewardsdk.luckmodule.turntable.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.ad.BaseLuckyADListenter;
import com.st.rewardsdk.luckmodule.base.manager.BaseLuckyManager;
import com.st.rewardsdk.luckmodule.turntable.ad.ITurntableRewardAdListener;
import com.st.rewardsdk.luckmodule.turntable.ad.TurntableRewardAdListenter;
import com.st.rewardsdk.luckmodule.turntable.ad.TurntableStaticsAD;
import com.st.rewardsdk.luckmodule.turntable.bean.DailyReward;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResultType;
import com.st.rewardsdk.luckmodule.turntable.data.TurntableData;
import com.st.rewardsdk.luckmodule.turntable.data.TurntableSp;
import com.st.rewardsdk.luckmodule.turntable.manager.interf.ITurntableDataUpdateListenter;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdManager;

/**
 * The turntable game over TurntableData; won coins go to the user's balance. The wheel has 8
 * positions: chips of a Huawei phone at 0 and of an iPhone at 4, a gift box at 2, coins elsewhere.
 */
public class TurntableManager extends BaseLuckyManager implements ITurntableManager {
    /**
     * AdManager slot ids: one for the rewarded video, one for the list banner.
     */
    public static final int SLOT_REWARD = 1701;
    public static final int SLOT_BANNER = 1702;
    /**
     * Daily limits handed to TurntableData: turns 0 to 19 are free and turns 20 to 29 pass only
     * the reward check, 30 in all.
     */
    static final int FREE_TURNS = 20;
    static final int REWARD_TURNS = 10;
    /**
     * Weights add up to 100, so each reads as a percentage while both chip positions are open;
     * once both hold nine chips the draw is out of 90.
     */
    static final List<TurnResult> POSITIONS = Arrays.asList(
            new TurnResult(TurnResultType.HUAWEI_PIECE, 0, 0, 0, 5),
            new TurnResult(TurnResultType.RANDOM_COINS, 1, 10, 50, 30),
            new TurnResult(TurnResultType.GIFT_BOX, 2, 0, 0, 10),
            new TurnResult(TurnResultType.RANDOM_COINS, 3, 50, 100, 15),
            new TurnResult(TurnResultType.IPHONE_PIECE, 4, 0, 0, 5),
            new TurnResult(TurnResultType.RANDOM_COINS, 5, 10, 30, 20),
            new TurnResult(TurnResultType.RANDOM_COINS, 6, 100, 300, 5),
            new TurnResult(TurnResultType.RANDOM_COINS, 7, 20, 80, 10));

    private TurntableData mData;
    /**
     * Copy-on-write, so a listener may register or unregister while a notification loop iterates.
     */
    private final List<ITurntableDataUpdateListenter> mListenters = new CopyOnWriteArrayList<>();
    /**
     * Created on the first show and reused; each show replaces its callback and ADTag because
     * closing clears both, while the StaticsAD given to its constructor stays that of the first
     * call.
     */
    private TurntableRewardAdListenter mRewardAdListenter;

    @Override
    protected boolean initAndVerifyData(Context applicationContext, boolean checkSign, boolean isDebug) {
        mData = new TurntableData(new TurntableSp(applicationContext), POSITIONS, FREE_TURNS, REWARD_TURNS, new Random());
        // Clears the day's counts right away if the day changed since the last open; init always
        // reports success.
        mData.checkDataNeedToUpdate();
        return true;
    }

    /**
     * Unlike the other delegates it tolerates a null mData, so calling it before init does
     * nothing.
     */
    public void checkIfNeedResetData() {
        if (mData != null) {
            mData.checkDataNeedToUpdate();
        }
    }

    /**
     * The wheel's positions in order.
     */
    @Override
    public List<TurnResult> getPositions() {
        return mData.getPositions();
    }

    @Override
    public DailyReward getDailyRewardData() {
        return mData.getDailyRewardData();
    }

    @Override
    public void handleStopTurnListBanner(ViewGroup container) {
        AdManager.getInstance().hideBanner(SLOT_BANNER, container);
    }

    @Override
    public void handleStartTurnListBanner(ViewGroup container) {
        AdManager.getInstance().showBanner(SLOT_BANNER, container);
    }

    @Override
    public void removeTurnListBanner(ViewGroup container) {
        AdManager.getInstance().detach(SLOT_BANNER, container);
    }

    @Override
    public void showTurnListBanner(ViewGroup container, TurntableStaticsAD staticsAD) {
        AdManager.getInstance().loadBanner(SLOT_BANNER, container);
        AdManager.getInstance().showBanner(SLOT_BANNER, container);
    }

    @Override
    public void registerTurnDataChangeListener(ITurntableDataUpdateListenter listenter) {
        // Null and duplicate registrations are ignored, so each listener is notified once per
        // event.
        if (listenter != null && !mListenters.contains(listenter)) {
            mListenters.add(listenter);
        }
    }

    @Override
    public void unRegisterTaskDataChangeListener(ITurntableDataUpdateListenter listenter) {
        mListenters.remove(listenter);
    }

    @Override
    public void loadRewardAd(Activity activity) {
        AdManager.getInstance().loadRewardedVideo(SLOT_REWARD, activity);
    }

    @Override
    public boolean showRewardAd(Activity activity, TurntableStaticsAD staticsAD, ITurntableRewardAdListener listener) {
        if (mRewardAdListenter == null) {
            mRewardAdListenter = new TurntableRewardAdListenter(SLOT_REWARD, staticsAD);
        }
        mRewardAdListenter.updateRewardAdListener(listener);
        mRewardAdListenter.updateADTag(new BaseLuckyADListenter.ADTag(staticsAD.getOpenType(), staticsAD));
        // The callbacks arrive later through mRewardAdListenter; this only returns AdManager's
        // answer to the show request.
        return AdManager.getInstance().showRewardAd(SLOT_REWARD, activity, mRewardAdListenter);
    }

    @Override
    public boolean isTurntableAutoOpen() {
        return mData.isTurntableAutoOpen();
    }

    @Override
    public void setTurntableAutoOpen(boolean autoOpen) {
        mData.setTurntableAutoOpen(autoOpen);
    }

    @Override
    public int getALLPassTurnNum() {
        return mData.getALLPassTurnNum();
    }

    @Override
    public int getShowFreeTurnNum() {
        return mData.getShowFreeTurnNum();
    }

    @Override
    public int getRewardNumByPosition(int position) {
        return mData.getRewardNumByPosition(position);
    }

    @Override
    public boolean isCanFreeTurntableTurn() {
        return mData.isCanFreeTurntableTurn();
    }

    @Override
    public boolean isCanRewardTurntableTurn() {
        return mData.isCanRewardTurntableTurn();
    }

    @Override
    public int getTurntableResultPosition() {
        return mData.getTurntableResultPosition();
    }

    @Override
    public void finishTurntableOneTime(int position) {
        // Stored before notifying, so listeners that read the counts see the new turn.
        mData.finishTurntableOneTime(position);
        for (ITurntableDataUpdateListenter listenter : mListenters) {
            listenter.onTruntableFinishTurnsChange();
        }
    }

    @Override
    public void addCoin(int coin) {
        // Zero or negative amounts change nothing and notify nobody.
        if (coin <= 0) {
            return;
        }
        JiController.getsInstance().addCoin(coin);
        // Balance read once after the add, so every listener gets the same total.
        long balance = JiController.getsInstance().getGainCoin();
        for (ITurntableDataUpdateListenter listenter : mListenters) {
            // Each listener hears the won amount first, then the new balance.
            listenter.onRewardCoinChange(coin);
            listenter.onCoinChange(balance);
        }
    }
}

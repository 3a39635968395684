/*
 * Declares what the scratch-card page calls: banner and reward-video control, queries about
 * today's counts and the drawn card, listener registration, and finishScratch, which settles a
 * scratched card. In ScratchCardManager the queries go to ScratchCardData, and finishScratch also
 * pays coins and notifies the registered listeners.
 */
package com.st.rewardsdk.luckmodule.scratchcard.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.st.rewardsdk.luckmodule.base.manager.IBaseLuckyManager;
import com.st.rewardsdk.luckmodule.scratchcard.ad.IScratchCardRewardAdListener;
import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardStaticsAD;
import com.st.rewardsdk.luckmodule.scratchcard.bean.SDailyReward;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchReward;
import com.st.rewardsdk.luckmodule.scratchcard.manager.interf.IScratchDataUpdateListenter;

import java.util.List;

/**
 * The scratch-card game: counts, rounds, the drawn card, its reward, and the page's ads.
 */
public interface IScratchCardManager extends IBaseLuckyManager {
    void handleStopListBanner(ViewGroup container);

    void handleStartListBanner(ViewGroup container);

    void removeListBanner(ViewGroup container);

    void showListBanner(ViewGroup container, ScratchCardStaticsAD staticsAD);

    void loadRewardAd(Activity activity);

    boolean showRewardAd(Activity activity, ScratchCardStaticsAD staticsAD, IScratchCardRewardAdListener listener);

    int getPassScratchCount();

    boolean isTodayFinishScratch();

    boolean isCanFreeScratch();

    List<ScratchReward> getRewardsToShow();

    ScratchCardResult getResult();

    void registerDataChangeListener(IScratchDataUpdateListenter listenter);

    void unRegisterDataChangeListener(IScratchDataUpdateListenter listenter);

    int getFreeScratchCount();

    long getNextRoundRemainTime();

    /**
     * Returns the settled result, or null when the card could not be finished. In
     * ScratchCardManager a null result pays no coins and notifies no one.
     */
    ScratchCardResult finishScratch(ScratchCardResult result);

    SDailyReward getDailyRewardData();
}

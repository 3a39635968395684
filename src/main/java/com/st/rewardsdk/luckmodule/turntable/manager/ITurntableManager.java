/*
 * Contract the turntable dialogs reach through JiController.getTurntableManager; TurntableManager
 * keeps game state in TurntableData and ads in AdManager slots. A turn goes: ask
 * isCanFreeTurntableTurn or isCanRewardTurntableTurn, draw with getTurntableResultPosition, then
 * call finishTurntableOneTime with that position and addCoin for coins won, both of which notify
 * registered listeners.
 */
package com.st.rewardsdk.luckmodule.turntable.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.st.rewardsdk.luckmodule.base.manager.IBaseLuckyManager;
import com.st.rewardsdk.luckmodule.turntable.ad.ITurntableRewardAdListener;
import com.st.rewardsdk.luckmodule.turntable.ad.TurntableStaticsAD;
import com.st.rewardsdk.luckmodule.turntable.bean.DailyReward;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.manager.interf.ITurntableDataUpdateListenter;

import java.util.List;

/**
 * The turntable game: turns, positions, chips, coins and the page's ads.
 */
public interface ITurntableManager extends IBaseLuckyManager {
    DailyReward getDailyRewardData();

    void handleStopTurnListBanner(ViewGroup container);

    void handleStartTurnListBanner(ViewGroup container);

    void removeTurnListBanner(ViewGroup container);

    void showTurnListBanner(ViewGroup container, TurntableStaticsAD staticsAD);

    void registerTurnDataChangeListener(ITurntableDataUpdateListenter listenter);

    /**
     * Removes a listener added with registerTurnDataChangeListener.
     */
    void unRegisterTaskDataChangeListener(ITurntableDataUpdateListenter listenter);

    void loadRewardAd(Activity activity);

    /**
     * In TurntableManager the result is AdManager's answer to the show; the listener later hears
     * reward, failure and close.
     */
    boolean showRewardAd(Activity activity, TurntableStaticsAD staticsAD, ITurntableRewardAdListener listener);

    boolean isTurntableAutoOpen();

    void setTurntableAutoOpen(boolean autoOpen);

    int getALLPassTurnNum();

    int getShowFreeTurnNum();

    int getRewardNumByPosition(int position);

    boolean isCanFreeTurntableTurn();

    boolean isCanRewardTurntableTurn();

    /**
     * Draws only; nothing is counted until finishTurntableOneTime is called.
     */
    int getTurntableResultPosition();

    void finishTurntableOneTime(int position);

    void addCoin(int coin);

    /**
     * The wheel's positions in order round the wheel.
     */
    List<TurnResult> getPositions();
}

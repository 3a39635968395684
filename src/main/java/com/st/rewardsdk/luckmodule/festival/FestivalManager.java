/*
 * Runs the festival campaign on top of FestivalData and fires the listeners kept in
 * FestivalObserverManager. Init builds the data over FestivalSp with the fixed window and A/B id;
 * most calls then forward to the data, while the card draw and the day check also notify
 * listeners. mLastShow remembers the last open state, so entrance listeners hear only of a real
 * change. The null-guarded calls (shouldShowFestival, the card getters, remaining time, the day
 * check) read as closed or empty before init and after onInitDestory.
 */
package com.st.rewardsdk.luckmodule.festival;

import android.content.Context;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.luckmodule.base.manager.BaseLuckyManager;
import com.st.rewardsdk.luckmodule.festival.ab.FestivalAB;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;
import com.st.rewardsdk.luckmodule.festival.data.FestivalData;
import com.st.rewardsdk.luckmodule.festival.data.FestivalDataChangeCallback;
import com.st.rewardsdk.luckmodule.festival.data.FestivalSp;
import com.st.rewardsdk.luckmodule.festival.manager.FestivalObserverManager;
import com.st.rewardsdk.luckmodule.festival.manager.IFestivalManager;
import com.st.rewardsdk.luckmodule.festival.manager.interf.FestivalDataUpdateListenter;
import com.st.rewardsdk.luckmodule.festival.manager.interf.FestivalEntranceListenter;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * The Spring Festival campaign (collect the four words, invite friends) over FestivalData, with
 * its listeners told through FestivalObserverManager. The campaign ran from 2020-01-20 to
 * 2020-02-08 (GMT+8).
 */
public class FestivalManager extends BaseLuckyManager implements IFestivalManager {
    /**
     * Log tag for the share-install message.
     */
    private static final String FTAG = "LuckyController_FestivalManager";
    static final int AB_BEAN_ID = 1703;
    /**
     * Window bounds as epoch millis at midnight GMT+8; FestivalData treats END_TIME as exclusive,
     * so the last open day is the day before it.
     */
    static final long START_TIME = gmt8(2020, Calendar.JANUARY, 20);
    static final long END_TIME = gmt8(2020, Calendar.FEBRUARY, 9);

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile FestivalManager sInstance;

    private final FestivalAB mAB = new FestivalAB();
    private FestivalObserverManager mObserver = new FestivalObserverManager();
    private FestivalData mData;
    private boolean mLastShow;

    public static FestivalManager getInstance() {
        if (sInstance == null) {
            synchronized (FestivalManager.class) {
                if (sInstance == null) {
                    sInstance = new FestivalManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * clear() drops every time field first, so the result is midnight of that day in GMT+8; month
     * is zero-based, as Calendar constants are.
     */
    private static long gmt8(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    @Override
    protected boolean initAndVerifyData(Context applicationContext, boolean checkSign, boolean isDebug) {
        // Each init gets a fresh Random, which drives the daily card draw; init itself always
        // reports success.
        mData = new FestivalData(new FestivalSp(applicationContext), START_TIME, END_TIME, AB_BEAN_ID, new Random());
        // Seeded before the day check just below, so that check notifies entrance listeners only
        // if the open state changes during it, not for the state it started from.
        mLastShow = mData.shouldShowFestival();
        checkDataNeedToUpdate();
        return true;
    }

    @Override
    public boolean hsaInitialRedPaper() {
        return mData.hsaInitialRedPaper();
    }

    @Override
    public void setInitialRedPaper(boolean value) {
        mData.setInitialRedPaper(value);
    }

    @Override
    public boolean shouldShowFestival() {
        return mData != null && mData.shouldShowFestival();
    }

    /**
     * Draws today's card (null when none is due) and tells the listeners of a new one.
     */
    @Override
    public CollectCard getTodayCollectionCard() {
        // Null before init or after onInitDestory.
        if (mData == null) {
            return null;
        }
        // The day check runs first so that the first draw after midnight sees yesterday's
        // collected flag already cleared.
        checkDataNeedToUpdate();
        CollectCard card = mData.getTodayCollectionCard();
        // A non-null card means a draw happened just now, so card listeners refresh; a null result
        // (already drawn today, or closed) notifies no one.
        if (card != null) {
            mObserver.notifyCollectCardChange();
        }
        return card;
    }

    @Override
    public List<CollectCard> getAllCollectCard() {
        return mData == null ? null : mData.getAllCollectCard();
    }

    /**
     * The ShareInstall attribution SDK is not part of this app, so no inviter comes with an
     * install: the install check is finished with the message stored so far.
     */
    @Override
    public void initShareInstallSDK(Context context) {
        // The finish flag keeps later calls from logging again.
        if (mData != null && !mData.isShareSdkInstallFinish()) {
            LogUtil.d(FTAG, "ShareInstall " + getKeyForShareInstall(context) + ": install message '" + mData.getShareSdkInstallMsg() + "'");
            mData.setShareSdkInstallFinish();
        }
    }

    @Override
    public void registerDataChangeListener(FestivalDataUpdateListenter listenter) {
        mObserver.registerDataChangeListener(listenter);
    }

    @Override
    public void unRegisterDataChangeListener(FestivalDataUpdateListenter listenter) {
        mObserver.unRegisterDataChangeListener(listenter);
    }

    @Override
    public void registerFestivalEntranceListener(FestivalEntranceListenter listenter) {
        mObserver.registerFestivalEntranceListener(listenter);
    }

    @Override
    public void unRegisterFestivalEntranceListener(FestivalEntranceListenter listenter) {
        mObserver.unRegisterFestivalEntranceListener(listenter);
    }

    @Override
    public long getOverRemainTime() {
        return mData == null ? 0 : mData.getOverRemainTime();
    }

    @Override
    public void addInviterName(String key) {
        mData.addInviterName(key);
    }

    /**
     * The app's key at the share-install service: its package name.
     */
    @Override
    public String getKeyForShareInstall(Context context) {
        // Returns an empty string for a null context.
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Rolls the day over (the card listeners hear of it) and closes the festival once it is over,
     * telling the entrance listeners when it opens or closes.
     */
    @Override
    public void checkDataNeedToUpdate() {
        if (mData == null) {
            return;
        }
        // Card listeners hear of a day rollover through this callback, after FestivalData has
        // already cleared the day's data.
        mData.checkDataNeedToUpdate(new FestivalDataChangeCallback() {
            @Override
            public void UpdateDayToNextDay() {
                mObserver.notifyCollectCardChange();
            }
        });
        // Sets the over tag once the end has passed, which keeps shouldShowFestival false from
        // then on.
        mData.checkFestivalOver();
        boolean show = mData.shouldShowFestival();
        // Only a change against mLastShow notifies. On close, data listeners get the festival-over
        // call first and entrance listeners then get false; on open, only entrance listeners are
        // told, with true.
        if (show != mLastShow) {
            mLastShow = show;
            if (!show) {
                mObserver.ontifyFestivalOver();
            }
            mObserver.notifyFestivalEntranceChange(show);
        }
    }

    @Override
    public FestivalAB getABBean() {
        return mAB;
    }

    @Override
    public boolean hasInviterName(String key) {
        return mData.hasInviterName(key);
    }

    @Override
    public void saveCustomDayData(String key, String value) {
        mData.saveCustomDayData(key, value);
    }

    @Override
    public String getCustomDayData(String key) {
        return mData.getCustomDayData(key);
    }

    /**
     * Drops the data and the listeners; the festival then reads as closed.
     */
    @Override
    public void onInitDestory() {
        // Replacing the observer drops every registered listener, so callers must register again
        // to hear anything.
        mData = null;
        mObserver = new FestivalObserverManager();
    }
}

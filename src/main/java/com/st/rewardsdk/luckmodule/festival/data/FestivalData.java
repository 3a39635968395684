/*
 * Applies the festival rules over the values kept in IFestivalSp: the open-window check against
 * NTP time, the permanent over tag, the daily card draw and the day rollover; the other members
 * forward straight to the store. The Random is injected, so draws follow whatever source the
 * caller supplies. Draw state lives in the store as per-card counts, today's collected flag and
 * the unable card id, where 0 means none chosen yet.
 */
package com.st.rewardsdk.luckmodule.festival.data;

import com.st.rewardsdk.Utils;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Festival rules over FestivalSp. The festival runs from start (inclusive) to end (exclusive),
 * days counted in GMT+8. Each day
 * the user draws one of the four word cards (1..4). Once only one word is still missing, that
 * word becomes the unable card: draws never give it.
 */
public class FestivalData implements IFestivalData {
    /**
     * Ids start at 1, so 0 is free to mean "no unable card" in the store.
     */
    public static final int[] CARD_IDS = {1, 2, 3, 4};

    private final IFestivalSp mSp;
    private final long mStartTime;
    private final long mEndTime;
    private final int mAbBeanId;
    private final Random mRandom;

    public FestivalData(IFestivalSp sp, long startTime, long endTime, int abBeanId, Random random) {
        mSp = sp;
        mStartTime = startTime;
        mEndTime = endTime;
        mAbBeanId = abBeanId;
        mRandom = random;
    }

    /**
     * On a new day the day's data (today's draw, custom day values) is cleared before the
     * callback hears of it.
     */
    @Override
    public void checkDataNeedToUpdate(final FestivalDataChangeCallback festivalDataChangeCallback) {
        // The store decides whether the day changed; the wrapper resets the day's data before the
        // outer callback runs, so that callback already sees cleared values.
        mSp.checkDataNeedToUpdate(new FestivalDataChangeCallback() {
            @Override
            public void UpdateDayToNextDay() {
                mSp.resetData();
                if (festivalDataChangeCallback != null) {
                    festivalDataChangeCallback.UpdateDayToNextDay();
                }
            }
        });
    }

    /**
     * Start inclusive, end exclusive.
     */
    private boolean isInTime(long now) {
        return now >= mStartTime && now < mEndTime;
    }

    @Override
    public boolean shouldShowFestival() {
        // Once the over tag is set, the festival stays closed even if the clock reads inside the
        // window again.
        return mSp.getFestivalOverTag() == 0 && isInTime(Utils.getNtpCurrentTime());
    }

    @Override
    public long getOverRemainTime() {
        // Clamped to 0 after the end; before the start it is still the full time left until the
        // end.
        return Math.max(0, mEndTime - Utils.getNtpCurrentTime());
    }

    @Override
    public long getNextDayRemainTime() {
        // Midnight of the next GMT+8 day minus now; at 23:30 GMT+8 it gives 30 minutes in millis.
        // Adding the day after zeroing the fields lets Calendar roll month and year ends.
        long now = Utils.getNtpCurrentTime();
        Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.DAY_OF_YEAR, 1);
        return next.getTimeInMillis() - now;
    }

    /**
     * Marks the festival over for good once its end has passed.
     */
    @Override
    public void checkFestivalOver() {
        long now = Utils.getNtpCurrentTime();
        // Only a time at or after the end sets the tag; before the start the festival is closed
        // but not marked over.
        if (mSp.getFestivalOverTag() == 0 && !isInTime(now) && now >= mEndTime) {
            mSp.setFestivalOverTag(1);
        }
    }

    @Override
    public int getAbBeanId() {
        return mAbBeanId;
    }

    @Override
    public boolean isShareSdkInstallFinish() {
        return mSp.getShareSdkInstallFinishStatus() == 1;
    }

    @Override
    public void setShareSdkInstallFinish() {
        mSp.setShareSdkInstallFinishStatus(1);
    }

    @Override
    public boolean hasInviterName(String inviterName) {
        return mSp.hasInviterName(inviterName);
    }

    @Override
    public void addInviterName(String inviterName) {
        mSp.addInviterName(inviterName);
    }

    /**
     * Draws today's card: null while the festival is closed or when today's card was drawn.
     */
    @Override
    public CollectCard getTodayCollectionCard() {
        // Also gives null once today's card was drawn, until the day rollover clears that flag.
        if (!shouldShowFestival() || mSp.isTodayCollected()) {
            return null;
        }
        // Once a non-zero unable id is stored it is never recomputed. Until then, when exactly one
        // card has count 0, that card becomes unable; with counts 1:2, 2:0, 3:1, 4:1 the missing
        // list is [2], so card 2 is stored as unable.
        int unable = mSp.getUnableCollectedId();
        if (unable == 0) {
            List<Integer> missing = new ArrayList<>();
            for (int id : CARD_IDS) {
                if (mSp.getCollectCardOf(id) == 0) {
                    missing.add(id);
                }
            }
            if (missing.size() == 1) {
                unable = missing.get(0);
                mSp.setUnableCollectedId(unable);
            }
        }
        // With no unable card all four ids are candidates; with card 2 unable the list is [1, 3,
        // 4].
        List<Integer> candidates = new ArrayList<>();
        for (int id : CARD_IDS) {
            if (id != unable) {
                candidates.add(id);
            }
        }
        // Uniform pick over the candidates: with [1, 3, 4], nextInt(3) returning 1 gives card 3.
        int id = candidates.get(mRandom.nextInt(candidates.size()));
        // The count is incremented and the day marked collected before the returned card reads
        // back the new count.
        mSp.addCollectCardOf(id);
        mSp.finishTodayCollected();
        return new CollectCard(id, mSp.getCollectCardOf(id));
    }

    @Override
    public List<CollectCard> getAllCollectCard() {
        // Always four entries in id order, including cards with count 0.
        List<CollectCard> cards = new ArrayList<>();
        for (int id : CARD_IDS) {
            cards.add(new CollectCard(id, mSp.getCollectCardOf(id)));
        }
        return cards;
    }

    @Override
    public boolean hsaInitialRedPaper() {
        return mSp.hsaInitialRedPaper();
    }

    @Override
    public void setInitialRedPaper(boolean has) {
        mSp.setInitialRedPaper(has);
    }

    @Override
    public void saveShareSdkInstallMsg(String inviterID) {
        mSp.saveShareSdkInstallMsg(inviterID);
    }

    @Override
    public String getShareSdkInstallMsg() {
        return mSp.getShareSdkInstallMsg();
    }

    @Override
    public void saveCustomDayData(String key, String value) {
        mSp.saveCustomDayData(key, value);
    }

    @Override
    public String getCustomDayData(String key) {
        return mSp.getCustomDayData(key);
    }
}

/*
 * Keeps the scratch-card counters in two preference files. The day's numbers go to mDaySp and read
 * as 0 when absent: per-round pass counts, free passes, show counts per amount, the last amount,
 * the current round, the round finish time and the daily rewarded status. The first-use mark and
 * the last open time go to the base class's no-clear file. Every key written passes through getKey
 * and every value through the encode helpers, so both files hold only encoded text.
 * checkDataNeedToUpdate is the only method that empties the day file, and it does so by comparing
 * today with the stored last open time.
 */
package com.st.rewardsdk.luckmodule.scratchcard.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.luckmodule.base.data.sp.BaseLuckySp;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchMoney;

import java.util.Calendar;

/**
 * Scratch-card storage, keys and values encrypted. The day's counts (rounds, passes, shows, last
 * amount) live in a day file that is wiped when the day changes; the first-use flag and the last
 * open time live in the no-clear file.
 */
public class ScratchCardSp extends BaseLuckySp implements IScratchCardSp {
    private static final String TAG = "LuckyController_ScratchCardManager";
    private static final String SP_DAY = "sp_lucky_data_scratch_day";
    private static final String KEY_LAST_OPEN_TIME = "key_last_open_time";
    private static final String KEY_FIRST_USED = "key_first_used";
    private static final String KEY_ROUND_PASS_ = "key_round_pass_";
    private static final String KEY_PASS_FREE = "key_pass_free";
    private static final String KEY_DAILY_REWARDED = "key_daily_rewarded";
    private static final String KEY_MONEY_SHOW_ = "key_money_show_";
    private static final String KEY_LAST_MONEY = "key_last_money";
    private static final String KEY_CURRENT_ROUND = "key_current_round";
    private static final String KEY_ROUND_FINISH_TIME = "key_round_finish_time";

    private final SharedPreferences mDaySp;

    public ScratchCardSp(Context context) {
        super(context);
        // The day file's name is itself passed through getKey, like the keys stored inside it.
        mDaySp = context.getSharedPreferences(getKey(SP_DAY), Context.MODE_PRIVATE);
    }

    @Override
    protected String getModleNoClearSpFileName() {
        return getKey("sp_lucky_data_scratch");
    }

    /**
     * An absent key reads as 0, which is also where every day counter restarts after the day file
     * is cleared.
     */
    private int getDayInt(String key) {
        String value = mDaySp.getString(getKey(key), null);
        return value == null ? 0 : decodeToInt(value);
    }

    private void putDayInt(String key, int value) {
        mDaySp.edit().putString(getKey(key), encodeInt(value)).apply();
    }

    /**
     * Adds one to the stored count and writes it back under this round's own key (key_round_pass_
     * plus the round number), so a stored 2 becomes 3 and is returned.
     */
    @Override
    public int addRoundPassScratch(int currentRound) {
        return updateRoundPassScratch(currentRound, getRoundPassScratch(currentRound) + 1);
    }

    @Override
    public int getRoundPassScratch(int currentRound) {
        return getDayInt(KEY_ROUND_PASS_ + currentRound);
    }

    @Override
    public int updateRoundPassScratch(int round, int newRoundPassScratch) {
        // Overwrites rather than adds, and returns the written value so callers can use it
        // directly.
        putDayInt(KEY_ROUND_PASS_ + round, newRoundPassScratch);
        return newRoundPassScratch;
    }

    @Override
    public int getDailyRewardedStatus() {
        return getDayInt(KEY_DAILY_REWARDED);
    }

    @Override
    public void setDailyRewardedStatus(int todayRewardedCoin) {
        putDayInt(KEY_DAILY_REWARDED, todayRewardedCoin);
    }

    @Override
    public void checkDataNeedToUpdate(ScratchCardDataChangeCallback dataChangeCallback) {
        // Runs during initialisation and from checkIfNeedResetData.
        long now = System.currentTimeMillis();
        String stored = getModleNoClearSp().getString(getKey(KEY_LAST_OPEN_TIME), null);
        // A missing last open time counts as 0, the epoch, whose year and day always differ from
        // the current date. So the first run clears the day file, which is still empty, and fires
        // the callback once.
        long lastOpen = stored == null ? 0 : decodeToLong(stored);
        Calendar nowC = Calendar.getInstance();
        nowC.setTimeInMillis(now);
        Calendar lastC = Calendar.getInstance();
        lastC.setTimeInMillis(lastOpen);
        // Both year and day-of-year are compared, so the same day number in another year still
        // counts as a new day. Calendar uses the device's default time zone, so the day boundary
        // is local midnight.
        if (nowC.get(Calendar.YEAR) != lastC.get(Calendar.YEAR)
                || nowC.get(Calendar.DAY_OF_YEAR) != lastC.get(Calendar.DAY_OF_YEAR)) {
            LogUtil.d(TAG, "new day, the day's scratch data is reset");
            // commit writes synchronously, so the counts are gone before the callback runs and
            // before any later read.
            mDaySp.edit().clear().commit();
            if (dataChangeCallback != null) {
                dataChangeCallback.UpdateDayToNextDay();
            }
        }
        // Written on every call, not only on a new day, so the next comparison is against the
        // latest open.
        getModleNoClearSp().putString(getKey(KEY_LAST_OPEN_TIME), encodeLong(now));
    }

    @Override
    public boolean isFirstTimeUsed() {
        // The first call writes the mark and returns true, and every later call returns false. The
        // mark lives in the no-clear file, so it survives day changes.
        boolean first = getModleNoClearSp().getString(getKey(KEY_FIRST_USED), null) == null;
        if (first) {
            getModleNoClearSp().putString(getKey(KEY_FIRST_USED), encodeInt(1));
        }
        return first;
    }

    @Override
    public int addPassFreeScratch() {
        int count = getPassFreeScratch() + 1;
        putDayInt(KEY_PASS_FREE, count);
        return count;
    }

    @Override
    public int getPassFreeScratch() {
        return getDayInt(KEY_PASS_FREE);
    }

    @Override
    public int addMoneyShowCount(ScratchMoney money) {
        int count = getMoneyShowCount(money) + 1;
        putDayInt(KEY_MONEY_SHOW_ + money.getKey(), count);
        return count;
    }

    @Override
    public int getMoneyShowCount(ScratchMoney money) {
        return getDayInt(KEY_MONEY_SHOW_ + money.getKey());
    }

    @Override
    public void recordLastGetMoney(ScratchMoney scratchMoney) {
        putDayInt(KEY_LAST_MONEY, scratchMoney.getMoney());
    }

    @Override
    public int getLastGetMoney() {
        return getDayInt(KEY_LAST_MONEY);
    }

    @Override
    public void removeLastGetMoney() {
        // With the key gone, getLastGetMoney returns 0 again.
        mDaySp.edit().remove(getKey(KEY_LAST_MONEY)).apply();
    }

    @Override
    public void removeAllMoneyCount() {
        // Show-count keys end with each amount's own key, so they can't be listed by name. Instead
        // every stored key is decoded, and only those whose plain text starts with key_money_show_
        // are removed; the other day counts stay.
        SharedPreferences.Editor editor = mDaySp.edit();
        for (String key : mDaySp.getAll().keySet()) {
            String plain = decodeToString(key);
            // A key that doesn't decode (null) is left in place.
            if (plain != null && plain.startsWith(KEY_MONEY_SHOW_)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public int getCurrentRound() {
        return getDayInt(KEY_CURRENT_ROUND);
    }

    public void setCurrentRound(int round) {
        putDayInt(KEY_CURRENT_ROUND, round);
    }

    public long getRoundFinishTime() {
        String value = mDaySp.getString(getKey(KEY_ROUND_FINISH_TIME), null);
        // 0 means no finish time has been recorded since the day file was last cleared.
        return value == null ? 0 : decodeToLong(value);
    }

    public void setRoundFinishTime(long time) {
        mDaySp.edit().putString(getKey(KEY_ROUND_FINISH_TIME), encodeLong(time)).apply();
    }
}

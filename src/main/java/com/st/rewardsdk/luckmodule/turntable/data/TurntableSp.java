/*
 * Splits storage in two: mDaySp holds the passed-turn count and is cleared whole on a new calendar
 * day, while the store from getModleNoClearSp, which this class never clears, keeps the last open
 * time, the chips and the auto-open flag. Keys and numbers go through getKey and the encode and
 * decode helpers, so entries are read and written only through these methods.
 */
package com.st.rewardsdk.luckmodule.turntable.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.st.rewardsdk.luckmodule.base.data.sp.BaseLuckySp;

import java.util.Calendar;

/**
 * Turntable storage, keys and values encrypted: the day's turn count (wiped when the day changes)
 * and, kept for good, the chips per position and the auto-turn switch.
 */
public class TurntableSp extends BaseLuckySp {
    private static final String SP_DAY = "sp_lucky_data_turntable_day";
    private static final String KEY_LAST_OPEN_TIME = "key_last_open_time";
    private static final String KEY_PASS_TURN = "key_pass_turn";
    private static final String KEY_CHIP_OF_ = "key_chip_of_";
    private static final String KEY_AUTO_OPEN = "key_auto_open";

    private final SharedPreferences mDaySp;

    public TurntableSp(Context context) {
        super(context);
        mDaySp = context.getSharedPreferences(getKey(SP_DAY), Context.MODE_PRIVATE);
    }

    @Override
    protected String getModleNoClearSpFileName() {
        return getKey("sp_lucky_data_turntable");
    }

    /**
     * Wipes the day's counts when the day has changed since the last open.
     */
    public void checkDataNeedToUpdate() {
        long now = System.currentTimeMillis();
        String stored = getModleNoClearSp().getString(getKey(KEY_LAST_OPEN_TIME), null);
        Calendar nowC = Calendar.getInstance();
        nowC.setTimeInMillis(now);
        Calendar lastC = Calendar.getInstance();
        // With no stored time the last open counts as epoch 0, so a first run always takes the
        // clearing branch on an empty file.
        lastC.setTimeInMillis(stored == null ? 0 : decodeToLong(stored));
        // Compares year and day of year in the device's default time zone, so a clock moved back
        // to another day also clears.
        if (nowC.get(Calendar.YEAR) != lastC.get(Calendar.YEAR)
                || nowC.get(Calendar.DAY_OF_YEAR) != lastC.get(Calendar.DAY_OF_YEAR)) {
            mDaySp.edit().clear().commit();
        }
        getModleNoClearSp().putString(getKey(KEY_LAST_OPEN_TIME), encodeLong(now));
    }

    public int getPassTurn() {
        String value = mDaySp.getString(getKey(KEY_PASS_TURN), null);
        return value == null ? 0 : decodeToInt(value);
    }

    public void setPassTurn(int count) {
        // apply updates the in-memory value at once, so getPassTurn sees the new count before the
        // disk write finishes.
        mDaySp.edit().putString(getKey(KEY_PASS_TURN), encodeInt(count)).apply();
    }

    public int getChip(int position) {
        // One key per position, e.g. position 4 uses key_chip_of_4 before getKey; an absent key
        // reads as 0.
        String value = getModleNoClearSp().getString(getKey(KEY_CHIP_OF_ + position), null);
        return value == null ? 0 : decodeToInt(value);
    }

    public void setChip(int position, int count) {
        getModleNoClearSp().putString(getKey(KEY_CHIP_OF_ + position), encodeInt(count));
    }

    public boolean isAutoOpen() {
        return getModleNoClearSp().getBoolean(getKey(KEY_AUTO_OPEN), false);
    }

    public void setAutoOpen(boolean autoOpen) {
        getModleNoClearSp().putBoolean(getKey(KEY_AUTO_OPEN), autoOpen);
    }
}

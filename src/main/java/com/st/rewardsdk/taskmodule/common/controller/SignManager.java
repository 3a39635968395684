package com.st.rewardsdk.taskmodule.common.controller;

import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.bean.SignBean;
import com.st.rewardsdk.taskmodule.common.controller.impl.ISignView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.SpUtils;

/**
 * The daily check-in: a cycle of days with the coins of "sign_rewards". Checking in on
 * consecutive days moves along the cycle (and starts it again after its last day); a missed day
 * starts it again from day one. Stored: "sign_num" (days checked in in a row), "sign_last_day"
 * (the last check-in's place in the cycle), "sign_last_time", and "sign_current" (today's place,
 * worked out from those two).
 */
public class SignManager {

    private static final String KEY_SIGN_NUM = "sign_num";
    private static final String KEY_SIGN_CURRENT = "sign_current";
    private static final String KEY_SIGN_LAST_DAY = "sign_last_day";
    private static final String KEY_SIGN_LAST_TIME = "sign_last_time";

    private static final SignManager sInstance = new SignManager();
    private final List<ISignView> mViews = new CopyOnWriteArrayList<>();

    public static SignManager getInstance() {
        return sInstance;
    }

    public void bindSignView(ISignView view) {
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
        view.bindData(getSignList());
    }

    public void unBindSignView(ISignView view) {
        mViews.remove(view);
    }

    public boolean isSignToday() {
        return daysSince(lastSignTime()) == 0;
    }

    public SignBean getTodayBean() {
        return getSignList().get(todayIndex());
    }

    /**
     * Checks in today and adds the day's coins; returns them (0 when already checked in today).
     */
    public int sign() {
        if (isSignToday()) {
            return 0;
        }
        int today = todayIndex();
        int streak = daysSince(lastSignTime()) == 1 ? SpUtils.getInt(KEY_SIGN_NUM, 0) : 0;
        SpUtils.put(KEY_SIGN_NUM, streak + 1);
        SpUtils.put(KEY_SIGN_LAST_DAY, today);
        SpUtils.put(KEY_SIGN_CURRENT, today);
        SpUtils.put(KEY_SIGN_LAST_TIME, Utils.getNtpCurrentTime());
        List<Integer> rewards = rewards();
        int coins = rewards.get(today);
        JiController.getsInstance().addCoin(coins);
        List<SignBean> list = getSignList();
        int tomorrow = rewards.get((today + 1) % rewards.size());
        for (ISignView view : mViews) {
            view.update(list, tomorrow);
        }
        return coins;
    }

    /** The days of the cycle as they stand today (and today's place stored in "sign_current"). */
    private List<SignBean> getSignList() {
        List<Integer> rewards = rewards();
        int today = todayIndex();
        SpUtils.put(KEY_SIGN_CURRENT, today);
        if (daysSince(lastSignTime()) > 1) {
            SpUtils.put(KEY_SIGN_NUM, 0);
        }
        boolean signedToday = isSignToday();
        List<SignBean> list = new ArrayList<>();
        for (int i = 0; i < rewards.size(); i++) {
            boolean signed = i < today || (i == today && signedToday);
            list.add(new SignBean(i + 1, rewards.get(i), i == today,
                    signed ? SignBean.STATE_SIGNED : SignBean.STATE_UNSIGNED));
        }
        return list;
    }

    /** Today's place in the cycle: the last check-in's, or the one after it, or the first day. */
    private int todayIndex() {
        int size = rewards().size();
        int last = SpUtils.getInt(KEY_SIGN_LAST_DAY, 0);
        int days = daysSince(lastSignTime());
        if (days == 0) {
            return last % size;
        }
        return days == 1 ? (last + 1) % size : 0;
    }

    private List<Integer> rewards() {
        List<Integer> rewards = JiController.getsInstance().getSignRewards();
        if (rewards == null || rewards.isEmpty()) {
            rewards = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                rewards.add(0);
            }
        }
        return rewards;
    }

    private long lastSignTime() {
        return (long) SpUtils.get(KEY_SIGN_LAST_TIME, 0L);
    }

    /** Whole calendar days from the time to now; a large number when there was none. */
    private static int daysSince(long time) {
        if (time <= 0) {
            return Integer.MAX_VALUE;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Utils.getNtpCurrentTime());
        for (Calendar c : new Calendar[]{then, now}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((now.getTimeInMillis() - then.getTimeInMillis()) / 86400000.0);
    }
}

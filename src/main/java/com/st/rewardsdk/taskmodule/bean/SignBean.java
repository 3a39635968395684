package com.st.rewardsdk.taskmodule.bean;

/**
 * A day of the check-in cycle: its number, its coins, whether it is today and its state
 * (STATE_SIGNED once checked in, else STATE_UNSIGNED).
 */
public class SignBean {

    public static final int STATE_UNSIGNED = 0;
    public static final int STATE_SIGNED = 1;

    private int day;
    private int coins;
    private boolean today;
    private int state;

    public SignBean(int day, int coins, boolean today, int state) {
        this.day = day;
        this.coins = coins;
        this.today = today;
        this.state = state;
    }

    public int getDay() {
        return day;
    }

    public int getCoins() {
        return coins;
    }

    public boolean isToday() {
        return today;
    }

    public int getState() {
        return state;
    }
}

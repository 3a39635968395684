package com.st.rewardsdk.data.interf;

import com.st.rewardsdk.data.bean.WithdrawBean;

import java.util.List;

/**
 * The coin balance and the withdraw history.
 */
public interface ICoinData {

    /** Adds (or, when negative, takes) coins and returns the new balance. */
    long addCoin(long coin);

    void setCoin(long coin);

    long getCoin();

    void withdraw(WithdrawBean withdrawBean);

    List<WithdrawBean> getWithdrawHistory();

    void clearHistroy();
}

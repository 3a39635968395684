package com.st.rewardsdk.taskmodule.common.controller.impl;

import com.st.rewardsdk.taskmodule.bean.CoinBean;

import java.util.ArrayList;

/**
 * Hears that a new batch of lucky coins came.
 */
public interface ILuckObserver {

    void supplementCoin(ArrayList<CoinBean> coinList);
}

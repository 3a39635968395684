package com.st.rewardsdk.taskmodule.common.controller.impl;

import com.st.rewardsdk.taskmodule.bean.SignBean;
import com.st.rewardsdk.taskmodule.jimodule.JiSignModule;

import java.util.List;

/**
 * A check-in strip that SignManager fills: the days of the cycle, and after a check-in the days
 * again with tomorrow's coins.
 */
public interface ISignView {

    void bindData(List<SignBean> datas);

    void update(List<SignBean> datas, int tomorrowMoney);

    void bindOpSignViewListener(JiSignModule.OpSignViewListener opListener);
}

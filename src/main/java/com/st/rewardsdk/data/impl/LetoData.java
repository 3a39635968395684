package com.st.rewardsdk.data.impl;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.interf.ILetoData;

/**
 * Play-time data on top of the task data: the total play time that feeds the play-time task
 * starts again each day.
 */
public abstract class LetoData extends BaseJiData implements ILetoData {

    @Override
    public void resetSomeDataWhenDayChanged() {
        LogUtil.i(JiController.TAG, "day changed: play time starts again from 0");
        mSp.resetPlayTimeLong();
    }
}

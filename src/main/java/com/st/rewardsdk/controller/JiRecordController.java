package com.st.rewardsdk.controller;

import com.st.rewardsdk.Utils;

/**
 * Records when the main activity started (the reward system is started from its onCreate).
 */
public class JiRecordController {

    private static final JiRecordController sInstance = new JiRecordController();
    private long mMainActivityStartTime;

    public static JiRecordController getsInstance() {
        return sInstance;
    }

    void recordMainActivityStart() {
        mMainActivityStartTime = Utils.getNtpCurrentTime();
    }

    public long getMainActivityStartTime() {
        return mMainActivityStartTime;
    }
}

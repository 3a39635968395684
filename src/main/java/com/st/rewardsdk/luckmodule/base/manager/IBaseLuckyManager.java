package com.st.rewardsdk.luckmodule.base.manager;

import android.content.Context;

/**
 * Common face of the lucky-game managers (turntable, scratch card, festival): each is initialised
 * once with the application context and then reports whether its data passed the check.
 */
public interface IBaseLuckyManager {
    void init(Context applicationContext, boolean checkSign, boolean isDebug);

    boolean isInitSuccess();
}

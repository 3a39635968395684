/*
 * Converts dp to pixels by screen density, adding 0.5 so truncation rounds: 3dp at density 1.5
 * gives 5.
 */
package com.st.rewardsdk.taskmodule.common.utils;

import android.content.Context;

/**
 * Sizes of the reward views.
 */
public class DeviceUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

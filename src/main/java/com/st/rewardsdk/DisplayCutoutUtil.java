package com.st.rewardsdk;

import android.content.Context;

/**
 * Screen insets of the reward SDK's full-screen pages.
 */
public class DisplayCutoutUtil {

    /**
     * The status bar's height in px, which a page drawn under the status bar keeps clear at its top.
     */
    public static int getStatusBarHeight(Context context) {
        return Utils.getStatusBarHeight(context);
    }
}

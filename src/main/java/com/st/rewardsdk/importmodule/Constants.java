/*
 * Holds the request code used when opening the usage-access settings screen.
 */
package com.st.rewardsdk.importmodule;

public class Constants {

    /**
     * 进入权限开关界面的requestCode
     */
    public static final int REQUEST_STAT_CODE = 322;
}

/*
 * Reads the active network from ConnectivityManager through activeNetwork, which yields null when
 * the service or an active network is absent. isNetworkAvailable treats null, or a network that is
 * not connected, as offline; isNetworkConnected and isConnected return its answer.
 */
package com.snail.utilsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state from ConnectivityManager (needs ACCESS_NETWORK_STATE). */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** "wifi", "mobile" (or another transport's name), or "none" when not connected. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns before any type check, so a network that is present but not connected reports
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other transports use the system's type name lower-cased, for example "VPN" gives "vpn".
        // Locale.US keeps the lower-casing the same under every device locale.
        return info.getTypeName().toLowerCase(java.util.Locale.US);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // cm is checked because getSystemService can return null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

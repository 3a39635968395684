// Stand-in for the ad SDK's static helper that loads and drops ads by slot id. It hands each
// call to the AdManager stand-in, where no ad ever fills.
package com.part7;

import android.app.Activity;
import android.view.ViewGroup;

import unnamed.AdManager;

public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(int slotId) {
        AdManager.getInstance().preload(slotId);
    }

    public static void loadAd(int slotId, Activity activity) {
        AdManager.getInstance().loadAd(slotId, activity);
    }

    public static void preloadAd(int slotId, Activity activity) {
        AdManager.getInstance().preloadAd(slotId, activity);
    }

    public static void loadBannerAd(int slotId, ViewGroup container) {
        AdManager.getInstance().loadBanner(slotId, container);
    }

    public static void destroyAd(int slotId, ViewGroup container) {
        AdManager.getInstance().removeNativeAd(slotId, container);
    }
}

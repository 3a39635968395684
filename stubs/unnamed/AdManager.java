// Stand-in for the ad SDK's manager (banners, natives, interstitials, splash and rewarded videos,
// by slot id). No ad network can be reached here, so no ad ever fills: every load reports failure
// to the slot's listeners, every show returns false (a rewarded video ends with onAdDestroy and
// no reward), nothing is drawn into ad containers, and the back key is never intercepted.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final String TAG = "AdManager";
    /** The error code of a load that found no ad. */
    public static final int ERROR_NO_FILL = 3;

    private static final AdManager INSTANCE = new AdManager();
    private static Context appContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<List<AdListenerAdapter>> listeners = new SparseArray<>();

    public static void attach(Context base) {
        appContext = base;
    }

    public static void init(Application application, Context context) {
        appContext = application;
        Log.d(TAG, "init: app id " + getConfig().getAppId() + ", channel " + getConfig().getChannel());
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static AdManager get() {
        return INSTANCE;
    }

    public static Config getConfig() {
        return Config.INSTANCE;
    }

    public static AbConfig getAbConfig() {
        return AbConfig.INSTANCE;
    }

    public static RewardVideoManager getRewardVideoManager() {
        return RewardVideoManager.INSTANCE;
    }

    public static AdLoader getAdLoader() {
        return AdLoader.INSTANCE;
    }

    // Loading: the request finds no ad and the slot's listeners hear onAdFail.

    public void preload(int slotId) {
        load(slotId);
    }

    public void preload(int slotId, Activity activity) {
        load(slotId);
    }

    public void preloadAd(int slotId, Activity activity) {
        load(slotId);
    }

    public void init(int slotId, Activity activity) {
        load(slotId);
    }

    public void loadAd(int slotId, Activity activity) {
        load(slotId);
    }

    public void loadInterstitial(int slotId, Activity activity) {
        load(slotId);
    }

    public void loadRewardedVideo(int slotId, Activity activity) {
        load(slotId);
    }

    // Banners and natives: loaded into the container, which stays as it is since none fills.

    public void loadBanner(int slotId, ViewGroup container) {
        load(slotId);
    }

    public void showBanner(int slotId, ViewGroup container) {
        load(slotId);
    }

    public void showBanner(int slotId, ViewGroup container, int animRes) {
        load(slotId);
    }

    public void showAd(int slotId, ViewGroup container) {
        load(slotId);
    }

    public void showNativeAd(int slotId, ViewGroup container) {
        load(slotId);
    }

    public void attach(int slotId, ViewGroup container) {
        load(slotId);
    }

    public void hideBanner(int slotId, ViewGroup container) {
        Log.d(TAG, "slot " + slotId + ": no banner to hide");
    }

    public void removeNativeAd(int slotId, ViewGroup container) {
        Log.d(TAG, "slot " + slotId + ": no native ad to remove");
    }

    public void detach(int slotId, ViewGroup container) {
        Log.d(TAG, "slot " + slotId + ": no ad to detach");
    }

    // State: nothing is ever loaded.

    public boolean isReady(int slotId) {
        return false;
    }

    public boolean isLoaded(int slotId) {
        return false;
    }

    public boolean isAdLoaded(int slotId) {
        return false;
    }

    public boolean hasAd(int slotId) {
        return false;
    }

    // Interstitials: nothing to show.

    public boolean show(int slotId, Activity activity) {
        return showFailed(slotId, null);
    }

    public boolean showAd(int slotId, Activity activity) {
        return showFailed(slotId, null);
    }

    public boolean showExitAd(int slotId, Activity activity) {
        return showFailed(slotId, null);
    }

    // Rewarded videos: nothing plays, the listener hears onAdDestroy and no reward.

    public boolean show(int slotId, Activity activity, RewardAdListener listener) {
        return showFailed(slotId, listener);
    }

    public boolean showRewardAd(int slotId, Activity activity, RewardAdListener listener) {
        return showFailed(slotId, listener);
    }

    public boolean showReward(int slotId, Activity activity, RewardAdListener listener) {
        return showFailed(slotId, listener);
    }

    public boolean showRewardVideo(int slotId, Activity activity, RewardAdListener listener) {
        return showFailed(slotId, listener);
    }

    public boolean showRewardedVideo(int slotId, Activity activity, RewardAdListener listener) {
        return showFailed(slotId, listener);
    }

    // Listeners by slot.

    public synchronized void addListener(int slotId, AdListenerAdapter listener) {
        List<AdListenerAdapter> list = listeners.get(slotId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(slotId, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void setAdListener(int slotId, AdListenerAdapter listener) {
        addListener(slotId, listener);
    }

    public synchronized void removeListener(int slotId, AdListenerAdapter listener) {
        List<AdListenerAdapter> list = listeners.get(slotId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void removeAdListener(int slotId, AdListenerAdapter listener) {
        removeListener(slotId, listener);
    }

    public boolean interceptBack(FragmentActivity activity, boolean showAd) {
        return false;
    }

    public void showPrivacyPolicy(Activity activity) {
        Log.d(TAG, "the ad SDK's privacy policy page is not available");
    }

    private synchronized void load(int slotId) {
        Log.d(TAG, "slot " + slotId + ": load failed, no fill");
        List<AdListenerAdapter> list = listeners.get(slotId);
        if (list == null) {
            return;
        }
        final Ad ad = new Ad(slotId);
        for (final AdListenerAdapter listener : new ArrayList<>(list)) {
            mainHandler.post(() -> listener.onAdFail(ERROR_NO_FILL, "no fill", ad));
        }
    }

    private boolean showFailed(int slotId, final RewardAdListener listener) {
        Log.d(TAG, "slot " + slotId + ": show failed, no ad loaded");
        if (listener != null) {
            mainHandler.post(listener::onAdDestroy);
        }
        return false;
    }

    /** The SDK's settings: the app id, the channel and the user's consent to personalised ads. */
    public static class Config {
        static final Config INSTANCE = new Config();

        public String getAppId() {
            return appContext == null ? "" : appContext.getPackageName();
        }

        /** The channel from the manifest's "CHANNEL" meta-data, or "" when there is none. */
        public String getChannel() {
            if (appContext == null) {
                return "";
            }
            try {
                ApplicationInfo info = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
                return channel == null ? "" : channel;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        /** Consent is given through the SDK's own dialog, which this stand-in never shows. */
        public boolean isAgreed() {
            return false;
        }
    }

    /** The SDK's remote A/B values. None can be fetched here, so callers use their defaults. */
    public static class AbConfig {
        static final AbConfig INSTANCE = new AbConfig();

        public <T> T getAbValue(int id, Class<T> type) {
            Log.d(TAG, "no A/B config " + id + " for " + type.getSimpleName());
            return null;
        }
    }

    public static class RewardVideoManager {
        static final RewardVideoManager INSTANCE = new RewardVideoManager();

        public boolean showRewardVideo(int slotId, Activity activity, RewardAdListener listener) {
            return AdManager.INSTANCE.showFailed(slotId, listener);
        }
    }

    public static class AdLoader {
        static final AdLoader INSTANCE = new AdLoader();

        public void loadAd(int slotId, ViewGroup container) {
            AdManager.INSTANCE.load(slotId);
        }
    }
}

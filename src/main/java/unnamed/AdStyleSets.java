/*
 * Static helpers that add AdStyle constants to a set the caller passes in, one helper per network
 * and format group. A caller assembles the styles it supports by calling the helpers it needs.
 * Because the target is an ArraySet, calling a helper twice, or two helpers that share a constant,
 * leaves a single entry. The set must not be null.
 */
package unnamed;

import android.support.v4.util.ArraySet;

import com.st.adsdk.AdStyle;

public class AdStyleSets {
    /**
     * ArraySet suits these small sets; adding a style already present returns false, which these
     * helpers ignore.
     */
    public static void addMopubBanner(ArraySet<AdStyle> set) {
        set.add(AdStyle.mopub_banner);
    }

    public static void addMopubNative(ArraySet<AdStyle> set) {
        set.add(AdStyle.mopub_native);
    }

    public static void addMopubInterstitial(ArraySet<AdStyle> set) {
        set.add(AdStyle.mopub_interstitial);
    }

    public static void addAdmobBanner(ArraySet<AdStyle> set) {
        set.add(AdStyle.admob_banner);
    }

    public static void addAdmobNative(ArraySet<AdStyle> set) {
        set.add(AdStyle.admob_native);
    }

    public static void addAdmobInterstitial(ArraySet<AdStyle> set) {
        set.add(AdStyle.admob_interstitial);
    }

    public static void addFbBanner(ArraySet<AdStyle> set) {
        set.add(AdStyle.fb_banner);
    }

    public static void addFbNative(ArraySet<AdStyle> set) {
        set.add(AdStyle.fb_native);
    }

    public static void addFbNativeBanner(ArraySet<AdStyle> set) {
        set.add(AdStyle.fb_native_banner);
    }

    public static void addFbInterstitial(ArraySet<AdStyle> set) {
        set.add(AdStyle.fb_interstitial);
    }

    /**
     * Rewarded video helpers, one style each, exist for fb, mopub, admob, unity, applovin and csj;
     * upltv has a reward style of its own.
     */
    public static void addFbRewardsVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.fb_rewards_vedio);
    }

    public static void addMopubRewardsVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.mopub_rewards_vedio);
    }

    public static void addAdmobRewardsVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.admob_rewards_vedio);
    }

    public static void addUnityRewardsVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.unity_rewards_vedio);
    }

    public static void addUnityInterstitialVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.unity_interstitial_video);
    }

    public static void addUpltvReward(ArraySet<AdStyle> set) {
        set.add(AdStyle.upltv_reward);
    }

    public static void addApplovinBanner(ArraySet<AdStyle> set) {
        set.add(AdStyle.applovin_banner);
    }

    public static void addApplovinNative(ArraySet<AdStyle> set) {
        set.add(AdStyle.applovin_native);
    }

    public static void addApplovinInterstitial(ArraySet<AdStyle> set) {
        set.add(AdStyle.applovin_interstitial);
    }

    public static void addApplovinRewardsVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.applovin_rewards_vedio);
    }

    public static void addMtgNative(ArraySet<AdStyle> set) {
        set.add(AdStyle.mtg_native);
    }

    /**
     * Adds both the interstitial and the interstitial video style, so the set grows by up to two.
     */
    public static void addMtgInterstitials(ArraySet<AdStyle> set) {
        set.add(AdStyle.mtg_interstitial);
        set.add(AdStyle.mtg_interstitial_video);
    }

    public static void addVungleInterstitialVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.vungle_interstitial_video);
    }

    /**
     * Groups the two template styles with splash; there is no separate helper here for adding
     * splash alone.
     */
    public static void addCsjTemplatesAndSplash(ArraySet<AdStyle> set) {
        set.add(AdStyle.csj_native_template);
        set.add(AdStyle.csj_feed_template);
        set.add(AdStyle.csj_splash);
    }

    /**
     * Native and feed styles go together; the template variants come from
     * addCsjTemplatesAndSplash.
     */
    public static void addCsjNativeAndFeed(ArraySet<AdStyle> set) {
        set.add(AdStyle.csj_native);
        set.add(AdStyle.csj_feed);
    }

    /**
     * The plain and video interstitial styles are added as a pair.
     */
    public static void addCsjInterstitials(ArraySet<AdStyle> set) {
        set.add(AdStyle.csj_interistitial);
        set.add(AdStyle.csj_interistitial_video);
    }

    public static void addCsjRewardsVideo(ArraySet<AdStyle> set) {
        set.add(AdStyle.csj_rewards_video);
    }

    public static void addGdtNative(ArraySet<AdStyle> set) {
        set.add(AdStyle.gdt_native);
    }

    public static void addGdtNativeExpress(ArraySet<AdStyle> set) {
        set.add(AdStyle.gdt_native_express);
    }

    public static void addGdtInterstitial(ArraySet<AdStyle> set) {
        set.add(AdStyle.gdt_interistitial);
    }
}

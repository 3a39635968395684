// Stand-in for the ad SDK's list of ad formats by network (the names the app's AdStyleSets adds
// to a slot's set). No network is linked here, so a style only names a format.
package com.st.adsdk;

public enum AdStyle {
    mopub_banner, mopub_native, mopub_interstitial, admob_banner, admob_native, admob_interstitial,
    fb_banner, fb_native, fb_native_banner, fb_interstitial, fb_rewards_vedio, mopub_rewards_vedio,
    admob_rewards_vedio, unity_rewards_vedio, unity_interstitial_video, upltv_reward,
    applovin_banner, applovin_native, applovin_interstitial, applovin_rewards_vedio, mtg_native,
    mtg_interstitial, mtg_interstitial_video, vungle_interstitial_video, csj_native_template,
    csj_feed_template, csj_splash, csj_native, csj_feed, csj_interistitial, csj_interistitial_video,
    csj_rewards_video, gdt_native, gdt_native_express, gdt_interistitial
}

// Stand-in for the Facebook Audience Network native banner ad (held by the app's
// NativeBannerAdHolder). No ad ever fills here; destroy drops the listener.
package com.facebook.ads;

public class NativeBannerAd {
    private NativeAdListener listener;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}

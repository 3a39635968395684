// Stand-in for the Pangle ad SDK's native ad and its click listener (held by the app's
// TtNativeAdHolder). No ad ever fills here, so none is ever created.
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
    interface AdInteractionListener {
    }
}

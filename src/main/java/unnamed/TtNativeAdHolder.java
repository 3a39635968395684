/*
 * Plain container pairing a TTNativeAd with an interaction listener.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTNativeAd;

public class TtNativeAdHolder {
    public TTNativeAd nativeAd;
    public TTNativeAd.AdInteractionListener interactionListener;
}

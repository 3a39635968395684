// Stand-in for the ad SDK's ad-source holder (obfuscated name in the app): the app uses it both as
// the loaded ad of a source (AdObjectHolder, NativeBannerAdHolder, IJiData.getNativeAdSource) and
// as the reason handed to close/destroy callbacks. Holds the network's ad object and its type.
package unnamed;

public class AdCloseReason {
    protected int adType;
    protected Object adObject;

    public Object getAd() {
        return adObject;
    }

    public void destroy() {
        adObject = null;
    }
}

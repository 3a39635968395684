/*
 * Holds a Facebook NativeBannerAd in the AdCloseReason base with type 23, and on destroy clears
 * its listener before destroying it.
 */
package unnamed;

import com.facebook.ads.NativeBannerAd;

public class NativeBannerAdHolder extends AdCloseReason {
    {
        adType = 23;
    }

    @Override
    public Object getAd() {
        return getNativeBannerAd();
    }

    public NativeBannerAd getNativeBannerAd() {
        if (adObject == null) {
            return null;
        }
        return (NativeBannerAd) adObject;
    }

    @Override
    public void destroy() {
        super.destroy();
        NativeBannerAd ad = getNativeBannerAd();
        // There is nothing further to release when no ad was stored.
        if (ad == null) {
            return;
        }
        ad.setAdListener(null);
        ad.destroy();
    }
}

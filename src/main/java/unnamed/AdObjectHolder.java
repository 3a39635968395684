/*
 * Tags the holder with ad type 2800 and hands out the base class's stored object cast to NativeAd,
 * or null when nothing is stored.
 */
package unnamed;

public class AdObjectHolder extends AdCloseReason {
    {
        adType = 2800;
    }

    @Override
    public Object getAd() {
        return getAdObject();
    }

    public NativeAd getAdObject() {
        if (adObject == null) {
            return null;
        }
        return (NativeAd) adObject;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}

// Stand-in for the ad SDK's listener adapter for banners, natives, interstitials and splash ads,
// with every callback empty so callers override only what they need. The stand-in calls onAdFail
// when a load fails; nothing ever shows, so the other callbacks never come.
package unnamed;

public class AdListenerAdapter {
    public void onAdFinish(int slotId, AdCloseReason reason, boolean completed, Ad ad) {
    }

    public void onAdFail(int code, String message, Ad ad) {
    }

    public void onAdShow(Ad ad, AdCloseReason reason) {
    }

    public void onAdAutoShow(Ad ad, AdCloseReason reason) {
    }

    public void onAdClick(Ad ad, AdCloseReason reason) {
    }

    public void onAdClose(Ad ad, AdCloseReason reason) {
    }

    public void onAdDestroy(AdCloseReason reason) {
    }
}

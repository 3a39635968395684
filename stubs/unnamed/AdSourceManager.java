// Stand-in for the ad SDK's registry of loaded ad sources by slot. No ad ever fills here, so a
// slot never has a source.
package unnamed;

import android.util.Log;

public class AdSourceManager {
    private static final AdSourceManager INSTANCE = new AdSourceManager();

    public static AdSourceManager getInstance() {
        return INSTANCE;
    }

    public AdCloseReason getAdSource(int slotId) {
        Log.d("AdSourceManager", "no ad source for slot " + slotId);
        return null;
    }
}

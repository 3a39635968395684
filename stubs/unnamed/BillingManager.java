// Stand-in for the Google Play billing manager. Play billing cannot be reached here: billing is
// not supported, the user is not subscribed, and a purchase never completes. Only a test's own
// call to setSubscribedForTest may set the subscribed state.
package unnamed;

import android.app.Activity;
import android.util.Log;

public class BillingManager {
    private static final String TAG = "BillingManager";

    public static final BillingManager instance = new BillingManager();

    private volatile boolean subscribed;

    public static BillingManager getInstance() {
        return instance;
    }

    public static BillingManager getDefault() {
        return instance;
    }

    public boolean isVip() {
        return subscribed;
    }

    public boolean isLocalVip() {
        return subscribed;
    }

    public boolean isPremium() {
        return subscribed;
    }

    public boolean isBillingSupported() {
        return false;
    }

    public void checkConnection() {
        Log.d(TAG, "Play billing is not available");
    }

    /** Observers hear each purchase result as bus event 3 (success, message). */
    public void addObserver(ResultListener listener) {
        EventBus.INSTANCE.register(listener);
    }

    public void removeObserver(ResultListener listener) {
        EventBus.INSTANCE.unregister(listener);
    }

    public void launchPurchase(Activity activity, String productId, String type, String from) {
        Log.d(TAG, "purchase of " + productId + " (" + type + ", from " + from + ") not completed: Play billing is not available");
        EventBus.INSTANCE.post(3, false, productId);
    }

    /** For tests only: no app path sets the subscribed state. */
    public void setSubscribedForTest(boolean value) {
        subscribed = value;
    }
}

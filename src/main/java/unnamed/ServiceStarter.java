package unnamed;

import android.content.Context;
import android.content.Intent;

import com.snail.utilsdk.LogUtil;

/**
 * Starts a service as a plain (background) start. The system refuses a background start while the
 * app is in the background; that refusal is logged and the start is dropped.
 */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            LogUtil.w("ServiceStarter", "start refused: " + e.getMessage());
        }
    }
}

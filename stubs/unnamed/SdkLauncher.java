// Stand-in for the analytics SDK's launcher. No analytics service can be reached here: init
// writes the settings to the log and starts nothing.
package unnamed;

import android.content.Context;
import android.util.Log;

public class SdkLauncher {
    private static final SdkLauncher INSTANCE = new SdkLauncher();

    public static SdkLauncher getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkConfig config) {
        Log.i("SdkLauncher", "init " + config);
    }
}

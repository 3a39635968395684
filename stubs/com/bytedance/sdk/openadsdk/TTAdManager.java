// Stand-in for the Pangle ad SDK's manager. The SDK is not linked here, so it needs no runtime
// permission and asks for none.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
        Log.d("TTAdSdk", "ad SDK not linked: no permission requested");
    }
}

// Stand-in for the Pangle (bytedance) ad SDK's entry point. The SDK is not linked here; it asks
// for no permission.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

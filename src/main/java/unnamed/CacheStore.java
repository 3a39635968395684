/*
 * Keeps request replies in an in-memory map and builds the bundle of install-wide parameters once.
 * A reply's key is the request class's full name, a slash and the cache key, so two classes that
 * use the same key stay apart. Every method synchronizes on the instance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import com.snail.utilsdk.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of request replies, keyed by request class and cache key, and the common
 * parameters every request sends under "basic".
 */
public class CacheStore {

    private final Map<String, String> replies = new HashMap<>();

    private Bundle baseParams;

    /** Package, version, device id and OS level of this install. */
    public synchronized Bundle getBaseParams() {
        if (baseParams == null) {
            Bundle params = new Bundle();
            Context context = SdkManager.getInstance().context;
            // With no context yet, an empty bundle is returned but not stored, so a later call
            // builds the full one.
            if (context == null) {
                return params;
            }
            params.putString("pkg_name", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.putInt("version_code", info.versionCode);
                params.putString("version_name", info.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.putString("device_id", DeviceUtils.getDeviceId(context));
            params.putInt("os_version", Build.VERSION.SDK_INT);
            baseParams = params;
        }
        return baseParams;
    }

    public synchronized String get(Class<?> type, String key) {
        return replies.get(type.getName() + "/" + key);
    }

    public synchronized void put(Class<?> type, String key, String value) {
        replies.put(type.getName() + "/" + key, value);
    }
}

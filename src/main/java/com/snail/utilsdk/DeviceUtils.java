package com.snail.utilsdk;

import android.content.Context;

import java.util.UUID;

/** An id for this install of the app on this device. */
public class DeviceUtils {
    private static final String KEY_DEVICE_ID = "key_device_id";

    /** Made once (a random UUID) and kept, so every later call gives the same id. */
    public static synchronized String getDeviceId(Context context) {
        CountStorage storage = CountStorage.getPreferences(context);
        String id = storage.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            storage.putString(KEY_DEVICE_ID, id, true);
        }
        return id;
    }
}

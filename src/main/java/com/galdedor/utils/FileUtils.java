package com.galdedor.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders for images that the app hands to other apps through its FileProvider: both lie in the
 * cache folder (a provider entry of cache-path "." covers them).
 */
public class FileUtils {

    /** Images shared to other apps. */
    public static File getShareDir(Context context) {
        return dir(context, "share");
    }

    /** Working images, such as the camera's output for a calorie scan. */
    public static File getCacheDir(Context context) {
        return dir(context, "images");
    }

    public static File getCacheDirectory(Context context) {
        return getCacheDir(context);
    }

    private static File dir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

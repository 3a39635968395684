package com.st.rewardsdk.luckmodule.festival.view.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture as a JPEG into the share folder that the app's FileProvider serves.
 */
public class FileUtil {

    /**
     * @return the written file, or null when it could not be written
     */
    public static File saveImageToAppDataDir(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(com.galdedor.utils.FileUtils.getShareDir(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

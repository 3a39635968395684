/*
 * Reads text and bitmaps stored XORed through XorInputStream with one fixed key, from assets or
 * from file paths. Text is decoded as UTF-8, with doubled-backslash-n sequences collapsed. Asset
 * names get a language suffix, trying the device locale first and English second. Most failures
 * return null instead of throwing; loadBitmap lets IOException out. Small helpers for a debug flag
 * and a percentage sit alongside.
 */
package com.quadavel.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.snail.utilsdk.DebugFlags;
import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TextLoader {
    public static String key = "ajksdfjks&^%$$^Q**";

    public static String loadAssetText(Context context, String fileName) {
        InputStream instream;
        try {
            // Only an IOException here falls back to the English name; any other failure returns
            // null at once.
            String file = localizedName(fileName, context.getResources().getConfiguration().locale);
            instream = context.getAssets().open(file);
        } catch (IOException e) {
            try {
                String file = localizedName(fileName, Locale.ENGLISH);
                instream = context.getAssets().open(file);
            } catch (Throwable fallbackError) {
                fallbackError.printStackTrace();
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
        try {
            InputStream decoded = new XorInputStream(instream, key);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int count;
            byte[] bytes = new byte[1024];
            while ((count = decoded.read(bytes)) != -1) {
                output.write(bytes, 0, count);
            }
            // Closing the wrapper also closes the asset stream underneath.
            decoded.close();
            return unescapeNewlines(output.toString("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                instream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public static String loadFileText(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        File file = new File(fileId);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream instream = new FileInputStream(file);
            return unescapeNewlines(StreamUtils.readString(new XorInputStream(instream, key), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadBitmap(String fileId) throws IOException {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        File file = new File(fileId);
        if (!file.exists()) {
            return null;
        }
        // If the file vanishes after the exists check, FileNotFoundException propagates to the
        // caller.
        InputStream instream = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(new XorInputStream(instream, key));
        } finally {
            instream.close();
        }
    }

    public static boolean matchesDigest(String text, String digest) {
        // Writes the text, in the platform default charset and XORed, to the file at the path given
        // as digest, and tells whether all of it was written.
        InputStream instream = new ByteArrayInputStream(text.getBytes());
        return StreamUtils.matchesDigest(new XorInputStream(instream, key), digest);
    }

    private static String languageCode(Locale locale) {
        return locale == null ? "en" : locale.getLanguage();
    }

    /**
     * For example, "plan" with French gives "plan_fr", and a null locale gives "plan_en".
     */
    public static String localizedName(String base, Locale locale) {
        return base + "_" + languageCode(locale);
    }

    private static String unescapeNewlines(String text) {
        // The pattern is the three characters backslash, backslash, n, and it becomes backslash,
        // n, not a newline. Null text gives an empty string.
        return text != null ? text.replace("\\\\n", "\\n") : "";
    }

    public static boolean isTimeTest() {
        // Both must hold: debug logging on and the "timetest" flag enabled.
        return LogUtil.isDebug() && DebugFlags.isEnabled("timetest");
    }

    /**
     * Truncates, so percent(3, 8) is 37. A max of 0 does not throw: the float division gives
     * Infinity or NaN, which the cast clamps to an int limit or turns into 0.
     */
    public static int percent(int progres, int max) {
        return (int) ((float) progres / max * 100.0f);
    }
}

package com.snail.utilsdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads and copies streams; each call closes the stream it is given. */
public class StreamUtils {

    public static String readString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(charset);
    }

    /**
     * Writes the stream to the file at path (its folder is created) and tells whether all of it
     * was written.
     */
    public static boolean matchesDigest(InputStream in, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        try {
            copy(in, new FileOutputStream(file));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

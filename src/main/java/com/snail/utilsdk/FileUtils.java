package com.snail.utilsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import unnamed.CipherUtils;

/** Text files in a folder, optionally encrypted with CipherUtils, and deletion. */
public class FileUtils {
    private static final String CHARSET = "UTF-8";

    /** The file's text, or null when it is missing or can't be read. */
    public static String readString(String dir, String name, boolean encrypted) {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            String text = StreamUtils.readString(new FileInputStream(file), CHARSET);
            return encrypted ? CipherUtils.decrypt(text, CHARSET) : text;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the text, replacing the file; the folder is created. False when it fails. */
    public static boolean writeString(String dir, String name, String value, boolean encrypted) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            String text = encrypted ? CipherUtils.encrypt(value, CHARSET) : value;
            out.write(text.getBytes(CHARSET));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}

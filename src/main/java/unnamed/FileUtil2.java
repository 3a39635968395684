package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip asset into a directory. */
public class FileUtil2 {

    /**
     * Extracts the asset zip into dir; on any failure the partly written directory is removed and
     * false is returned, so the next call tries again.
     */
    public static boolean unzip(Context context, String assetName, String dir) {
        File root = new File(dir);
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int count;
                    while ((count = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            com.snail.utilsdk.FileUtils.deleteFile(dir);
            return false;
        }
    }
}

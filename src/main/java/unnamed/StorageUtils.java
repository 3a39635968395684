package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageUtils {

    public static class Paths {

        /** The app's external files folder, or its internal one, ending with a separator; "" without a context. */
        public static String getRootDir(Context context) {
            if (context == null) {
                return "";
            }
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir.getAbsolutePath() + File.separator;
        }
    }
}

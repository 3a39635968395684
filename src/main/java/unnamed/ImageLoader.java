package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.quadavel.course.TextLoader;

/** Loads the unpacked (XOR-stored) media pictures, scaled to a size and kept in a memory cache. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Returns null when the file is missing or can't be decoded. */
    public Bitmap loadBitmap(String path, int width, int height) {
        String key = path + "@" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            Bitmap bitmap = TextLoader.loadBitmap(path);
            if (bitmap == null) {
                return null;
            }
            if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            cache.put(key, bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps already read from files, kept within an eighth of the app's memory, and a callback
 * told of each load.
 */
public class ImageCache {
    private static ImageCache sInstance;
    private final LruCache<String, Bitmap> bitmaps;
    private ImageLoader.Callback callback;

    private ImageCache(int maxBytes) {
        bitmaps = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bitmaps are measured in bytes, so the cache limit is in bytes.
                return value.getByteCount();
            }
        };
    }

    /**
     * The first call sets the size. Later calls ignore their context.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (sInstance == null) {
            long memory = Runtime.getRuntime().maxMemory();
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // For a memory class of 256 this is 268435456 bytes, so the cache gets 33554432.
                memory = am.getMemoryClass() * 1024L * 1024L;
            }
            // The size is capped to fit the int that LruCache takes.
            sInstance = new ImageCache((int) Math.min(Integer.MAX_VALUE, memory / 8));
        }
        return sInstance;
    }

    public void setCallback(ImageLoader.Callback callback) {
        this.callback = callback;
    }

    /** The bitmap of the file, read at most maxSize on its shorter side when not yet kept. */
    public Bitmap load(String path, int maxSize) {
        Bitmap bitmap = bitmaps.get(path);
        // A bitmap that was recycled while cached is read from the file again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ImageLoader.load(path, maxSize);
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        // The callback is read once, so it cannot change between the check and the call. It runs
        // on hits and misses, with null when reading failed.
        ImageLoader.Callback current = callback;
        if (current != null) {
            current.onImageLoaded(path, bitmap);
        }
        return bitmap;
    }
}

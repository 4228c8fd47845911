package unnamed;

import android.graphics.Bitmap;

/**
 * Reads image files into bitmaps no larger than needed, turned upright by their EXIF orientation.
 */
public class ImageLoader {

    /** The file decoded with its shorter side kept at least maxSize, upright; null when unreadable. */
    public static Bitmap load(String path, int maxSize) {
        // Both bounds are maxSize, so the shorter side limits the decode.
        Bitmap bitmap = BitmapUtils.decode(path, maxSize, maxSize);
        if (bitmap == null) {
            return null;
        }
        Bitmap upright = BitmapUtils.rotate(bitmap, BitmapUtils.getOrientation(path));
        // Rotating may return the same bitmap. Only a different one lets the decoded one be
        // recycled.
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    public interface Callback {
        /** Called after each load, with null for a file that could not be read. */
        void onImageLoaded(String path, Bitmap bitmap);
    }
}

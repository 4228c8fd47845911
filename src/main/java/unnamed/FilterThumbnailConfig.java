package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Filter thumbnails of one photo: a small square taken from the photo, drawn through each
 * filter and kept by photo, filter and strength.
 */
public class FilterThumbnailConfig {
    private final int size;
    /**
     * This holds 48 thumbnails by count, not by bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(48);

    public FilterThumbnailConfig(int size) {
        this.size = size;
    }

    /** The centre square of the photo scaled to the thumbnail size. */
    public Bitmap createSource(Bitmap photo) {
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // The square is cut from the centre. For a 400x300 photo, side is 300 and the cut starts
        // at (50, 0).
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
                (photo.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    public Bitmap getThumbnail(String key, Bitmap source, FilterParams params) {
        // The strength is part of the key, so each alpha gets its own thumbnail. The key passed in
        // must already tell photo and filter apart.
        key = key + "/" + params.getAlpha();
        Bitmap thumbnail = cache.get(key);
        if (thumbnail == null) {
            thumbnail = params.apply(source);
            cache.put(key, thumbnail);
        }
        return thumbnail;
    }

    public void clear() {
        cache.evictAll();
    }
}

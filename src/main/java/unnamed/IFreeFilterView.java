package unnamed;

import android.graphics.Bitmap;

/** The free collage's filter panel as its presenter sees it. */
public interface IFreeFilterView {
    /** The selected photo's thumbnails and its filter: index in the list and params. */
    void onThumbnailAdapterCreated(FilterThumbnailConfig config, String photoPath, int index,
            FilterParams params, Bitmap bitmap);

    /** The photo's filter changed from outside the list. */
    void onFilterPositionChanged(int index, FilterParams params);
}

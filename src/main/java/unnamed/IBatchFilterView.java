package unnamed;

import android.graphics.Bitmap;

/** The multi-fit editor's filter panel as its presenter sees it. */
public interface IBatchFilterView {
    /** The first photo's thumbnails and the cards' filter: index in the list and params. */
    void onCreateFilterThumbnailAdapter(FilterThumbnailConfig thumbnailConfig, String photoPath,
            int index, FilterParams params, Bitmap bitmap);

    /** The filter now kept on every card. */
    void onFilterSelected(String filterName, int index);
}

package unnamed;

import android.graphics.Bitmap;

/** The multi-fit editor's filter panel as its presenter sees it. */
public interface IBatchFilterView {
    /** The first photo's thumbnails and the cards' filter: index in the list and params. */
    void onCreateFilterThumbnailAdapter(FilterThumbnailConfig thumbnailHelper, String type,
            int index, FilterParams filter, Bitmap bitmap);

    /** The filter now kept on every card. */
    void onFilterSelected(String packageName, int position);
}

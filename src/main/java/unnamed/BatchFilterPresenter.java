package unnamed;

import android.graphics.Bitmap;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.photoproc.glitems.GlItem;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;

import java.util.List;

/**
 * The multi-fit editor's filter panel: thumbnails of the first photo, and one filter drawn on
 * every card.
 */
public class BatchFilterPresenter extends BasePresenter<IBatchFilterView> {
    private final FilterThumbnailConfig mThumbnailConfig = new FilterThumbnailConfig(
            DimenUtils.dpToPx(CollageMakerApplication.getAppContext(), 60));
    private Bitmap mThumbnailSource;
    private FilterItem mFilter;

    /** Hands the panel the first photo's thumbnails and the filter the cards have. */
    public void loadFilterThumbnails() {
        List<GlItem> items = GlItemManager.getInstance().getItems();
        // The panel gets nothing when there is no view or no card, or when the first card is not
        // valid.
        if (mView == null || items.isEmpty() || !items.get(0).isValid()) {
            return;
        }
        GlItem first = items.get(0);
        // The source is built once from the first photo and reused until release. A later first
        // photo does not replace it.
        if (mThumbnailSource == null) {
            mThumbnailSource = mThumbnailConfig.createSource(first.getBitmap());
        }
        // The first card's filter stands for all of them, since setFilter puts one filter on every
        // card.
        mFilter = first.getFilter();
        mView.onCreateFilterThumbnailAdapter(mThumbnailConfig, first.getPath(),
                FilterItem.indexOf(mFilter), FilterItem.paramsOf(mFilter), mThumbnailSource);
    }

    /** Every card shows filter index of the list with these params. */
    public void updateFilter(int index, FilterParams params) {
        // An index outside the list gives null, which is then set on every card.
        mFilter = FilterItem.create(index, params);
        setFilter(mFilter);
    }

    /** Keeps the chosen filter on every card, also those loaded since it was chosen. */
    public void applyFilter() {
        setFilter(mFilter);
        if (mView != null && mFilter != null) {
            mView.onFilterSelected(mFilter.getName(), FilterItem.indexOf(mFilter));
        }
    }

    /**
     * After release, the next loadFilterThumbnails builds a new source.
     */
    public void release() {
        if (mThumbnailSource != null) {
            mThumbnailSource.recycle();
            mThumbnailSource = null;
        }
    }

    private static void setFilter(FilterItem filter) {
        for (GlItem item : GlItemManager.getInstance().getItems()) {
            item.setFilter(filter);
        }
        // One change notice is sent after all the cards are set.
        GlItemManager.getInstance().notifyChanged();
    }
}

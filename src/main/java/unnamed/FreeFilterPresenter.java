package unnamed;

import android.graphics.Bitmap;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The free collage's filter panel: thumbnails of the selected photo, its filter applied to it on
 * the canvas, and each photo's filter from before the panel opened kept to restore.
 */
public class FreeFilterPresenter extends BasePresenter<IFreeFilterView> {
    private final FreeBgRatioBorderView mEditor;
    private final FilterThumbnailConfig mThumbnailConfig;
    /**
     * This keeps, per photo, the filter it had the first time the panel loaded it.
     */
    private final Map<FreeGraphicItem, FilterItem> mSavedStates = new HashMap<>();
    private FreeGraphicItem mThumbnailItem;
    private Bitmap mThumbnailSource;
    private int mTabIndex;

    public FreeFilterPresenter(FreeBgRatioBorderView editor) {
        mEditor = editor;
        mThumbnailConfig = new FilterThumbnailConfig(
                DimenUtils.dpToPx(CollageMakerApplication.getAppContext(), 60));
    }

    /** 0 while the list shows, 1 while the filter is adjusted. */
    public void setTabIndex(int tabIndex) {
        mTabIndex = tabIndex;
    }

    /** Hands the panel the selected photo's thumbnails and the filter it has. */
    public void loadFilters() {
        FreeGraphicItem item = GraphicItemManager.getSelectedFreeItem();
        if (item == null || mView == null) {
            return;
        }
        // Only the first load saves, so reopening the panel keeps the state from before any
        // change.
        if (!mSavedStates.containsKey(item)) {
            mSavedStates.put(item, item.getFilterState());
        }
        // The source square is rebuilt only when the selected photo changes. The old one is
        // recycled first.
        if (item != mThumbnailItem) {
            releaseThumbnails();
            mThumbnailSource = mThumbnailConfig.createSource(item.getBitmap());
            mThumbnailItem = item;
        }
        mView.onThumbnailAdapterCreated(mThumbnailConfig, item.getItemInfo().getPath(),
                FilterItem.indexOf(item.getFilterState()),
                FilterItem.paramsOf(item.getFilterState()), mThumbnailSource);
    }

    /** Back from another screen (the store) on the list: the photo's filter is shown again. */
    public void onResume() {
        FreeGraphicItem item = GraphicItemManager.getSelectedFreeItem();
        // This only runs on the list tab. While the filter is being adjusted the panel is left
        // alone.
        if (mTabIndex == 0 && item != null && mView != null) {
            mView.onFilterPositionChanged(FilterItem.indexOf(item.getFilterState()),
                FilterItem.paramsOf(item.getFilterState()));
        }
    }

    /** Draws the selected photo through filter index of the list with these params. */
    public void applyFilter(int index, FilterParams params) {
        FreeGraphicItem item = GraphicItemManager.getSelectedFreeItem();
        if (item != null) {
            item.setFilterState(FilterItem.create(index, params));
            mEditor.invalidateItemView();
        }
    }

    /** Gives the photo back the filter it had when the panel first showed it. */
    public void restoreItemFilter(FreeGraphicItem item) {
        if (item != null && mSavedStates.containsKey(item)) {
            // The saved entry stays, so the photo can be restored again.
            item.setFilterState(mSavedStates.get(item));
            mEditor.invalidateItemView();
        }
    }

    public void releaseThumbnails() {
        if (mThumbnailSource != null) {
            mThumbnailSource.recycle();
            mThumbnailSource = null;
        }
        // Clearing the item makes the next loadFilters build a new source.
        mThumbnailItem = null;
    }

    public void destroy() {
        // After this, restoreItemFilter does nothing until photos are loaded again.
        mSavedStates.clear();
    }
}

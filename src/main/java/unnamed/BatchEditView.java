package unnamed;

import java.util.ArrayList;

/**
 * What the multi-fit editor's presenter tells its screen.
 */
public interface BatchEditView {
    void onImagesLoaded(ArrayList<String> filePaths);

    void showProgress(String message);

    void hideProgress();

    /**
     * Called when no photo could be loaded, not only after a deletion.
     */
    void onImagesDeleted();

    void refreshSpeedAdapter();

    void onFilterSelected(String productId, int resId);
}

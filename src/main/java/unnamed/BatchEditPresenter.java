package unnamed;

import android.content.Context;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.util.ArrayList;

/**
 * Joins the multi-fit editor to GlItemManager: shows the progress while the photos load, puts
 * the stored scale and background on the loaded cards, and redraws the cards when they change.
 * When no photo could be loaded the screen goes back to the selection.
 */
public class BatchEditPresenter extends BasePresenter<BatchEditView> implements GlItemManager.OnItemsListener {

    @Override
    public void attachView(BatchEditView view) {
        super.attachView(view);
        // The presenter listens only between attach and detach, and detachView unregisters it.
        GlItemManager.getInstance().setListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        GlItemManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoadStarted() {
        if (mView != null) {
            mView.showProgress(null);
        }
    }

    @Override
    public void onLoadFinished(ArrayList<String> loadedPaths) {
        // A load that finishes after detach is dropped, and the stored scale and background are
        // not put on the cards.
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        // When nothing loaded, scale and background are skipped and the screen goes back to the
        // selection.
        if (loadedPaths.isEmpty()) {
            mView.onImagesDeleted();
            return;
        }
        Context context = CollageMakerApplication.getAppContext();
        // The stored progress is a percentage. For example, 100 gives scale 1.0 and 85 gives 0.85.
        GlItemUtils.setScale(AppPreferences.getGlScaleProgress(context) / 100.0f);
        // Scale and background go on before onImagesLoaded, so the screen gets cards that already
        // have them.
        GlItemUtils.restoreBackground(context);
        mView.onImagesLoaded(loadedPaths);
    }

    @Override
    public void onItemsChanged() {
        if (mView != null) {
            mView.refreshSpeedAdapter();
        }
    }
}

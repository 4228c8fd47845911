package com.jalralin.collagemaker.store;

import android.view.View;

import com.inshot.neonphotoeditor.R;

import java.util.List;

import unnamed.StoreElement;

/**
 * The store's filter packs, opened from both filter panels: like the background store, except that
 * a locked pack offers its unlock page (watch a video), or the pro page for a pro-only pack.
 */
public class StoreDetailFragment extends StoreFragment {

    @Override
    protected List<? extends StoreElement> getPacks() {
        return StoreDataManager.getInstance().getFilterBeans();
    }

    @Override
    protected boolean needUnlock(StoreElement element) {
        // A pack needs unlocking whenever StoreDataManager does not report it unlocked. Its row
        // then shows the unlock label, unless it is downloading.
        return !StoreDataManager.isUnlocked(element);
    }

    @Override
    protected void onPackClick(StoreElement element) {
        // Unlocked packs download as in the background store. A locked pack never starts a
        // download from a tap here.
        if (!needUnlock(element)) {
            super.onPackClick(element);
            return;
        }
        showUnlockView(element, getString(R.string.filter_count_desc, element.itemCount));
    }

    /** The unlock and pro pages open over the store, in its container. */
    @Override
    protected int getUnlockContainerId() {
        // This reads getView(), so call it only while the view exists, as a row tap does.
        return ((View) getView().getParent()).getId();
    }
}

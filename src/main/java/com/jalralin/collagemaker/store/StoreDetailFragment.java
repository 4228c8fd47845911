package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.c;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;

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
        return !StoreDataManager.isUnlocked(element);
    }

    @Override
    protected void onPackClick(StoreElement element) {
        if (!needUnlock(element)) {
            super.onPackClick(element);
            return;
        }
        int containerId = ((View) getView().getParent()).getId();
        if (element.activeType == 1) {
            UnLockStickerFragment fragment = new UnLockStickerFragment();
            fragment.showUnlockDialog(element, "Store");
            getParentFragmentManager().beginTransaction()
                    .add(containerId, fragment, UnLockStickerFragment.class.getName())
                    .addToBackStack(UnLockStickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("PRO_FROM", "Store");
            c.a(mActivity, SubscribeProFragment.class, bundle, containerId, true, true);
        }
    }
}

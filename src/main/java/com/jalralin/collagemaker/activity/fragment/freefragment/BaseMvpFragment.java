package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;

import androidx.core.app.c;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;

import unnamed.AppLog;
import unnamed.BaseFragment;
import unnamed.BasePresenter;
import unnamed.FreeBgRatioBorderView;
import unnamed.StoreElement;

/**
 * Base of the free editor's panels that own a presenter.
 */
public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    /**
     * Opens, over the editor, the way to open a locked pack: its unlock page (watch a video), or
     * the pro page for a pack only pro opens (activeType 2).
     */
    protected void showUnlockTip(StoreElement element, String desc) {
        AppLog.log(getFragmentName(), "locked: " + element.packageName + ", " + desc);
        if (element.activeType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("PRO_FROM", getFragmentName());
            c.a(mActivity, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_store, true, true);
            return;
        }
        UnLockStickerFragment fragment = new UnLockStickerFragment();
        fragment.showUnlockDialog(element, getFragmentName());
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.full_screen_fragment_for_store, fragment, UnLockStickerFragment.class.getName())
                .addToBackStack(UnLockStickerFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /** The lock is settled (or the panel goes): the unlock page closes. */
    protected void refreshBgState() {
        c.d(mActivity, UnLockStickerFragment.class);
    }

    /** A change still locked is taken back when the panel goes while the editor stays. */
    protected boolean shouldRevertOnExit() {
        return mActivity != null && !mActivity.isFinishing();
    }

    /** Redraws the editor's canvas. */
    protected void requestRender() {
        if (mActivity instanceof FreeBgRatioBorderView) {
            ((FreeBgRatioBorderView) mActivity).invalidateItemView();
        }
    }
}

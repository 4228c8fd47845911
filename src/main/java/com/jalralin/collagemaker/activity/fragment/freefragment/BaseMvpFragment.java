package com.jalralin.collagemaker.activity.fragment.freefragment;

import com.inshot.neonphotoeditor.R;

import unnamed.BaseFragment;
import unnamed.BasePresenter;
import unnamed.FreeBgRatioBorderView;

/**
 * Base of the free editor's panels that own a presenter.
 */
public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    /** The unlock page opens over the panel, which itself lies over the editor's other panels. */
    @Override
    protected int getUnlockContainerId() {
        return R.id.full_screen_fragment_for_store;
    }

    /** A change still locked is taken back when the panel goes while the editor stays. */
    protected boolean shouldRevertOnExit() {
        // A finishing editor goes away as a whole, so nothing is taken back.
        return mActivity != null && !mActivity.isFinishing();
    }

    /** Redraws the editor's canvas. */
    protected void requestRender() {
        // Under any other host activity, nothing is redrawn.
        if (mActivity instanceof FreeBgRatioBorderView) {
            ((FreeBgRatioBorderView) mActivity).invalidateItemView();
        }
    }
}

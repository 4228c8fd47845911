package com.jalralin.collagemaker.activity.fragment.batchfragment;

import unnamed.BaseFragment;
import unnamed.BasePresenter;

/**
 * Base of the batch editor's panels, which open over the card list.
 */
public abstract class BaseBatchFragment<V, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    /** True while the panel is on screen. */
    public boolean isShowing() {
        return isAdded() && !isHidden() && !isRemoving();
    }
}

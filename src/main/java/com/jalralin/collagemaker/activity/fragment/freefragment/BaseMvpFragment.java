package com.jalralin.collagemaker.activity.fragment.freefragment;

import unnamed.BaseFragment;
import unnamed.BasePresenter;

/**
 * Base of the free editor's panels that own a presenter.
 */
public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment<V, P> {
}

package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;

import unnamed.BaseFragment;
import unnamed.BasePresenter;
import unnamed.FilterParams;

/**
 * Base of the batch editor's panels, which open over the card list.
 */
public abstract class BaseBatchFragment<V, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    /** True while the panel is on screen. */
    public boolean isShowing() {
        // isRemoving excludes a panel that is already on its way out.
        return isAdded() && !isHidden() && !isRemoving();
    }

    /** Redraws the editor's cards. */
    public void requestRender() {
        GlItemManager.getInstance().notifyChanged();
    }

    /** The editor's views show the panel's result once the panel is gone. */
    protected void setupViews() {
        requestRender();
    }

    /** Lets the editor's cards and tools take touches, or stops them while a prompt is up. */
    protected void setEditEnabled(boolean enabled) {
        // Children are disabled one by one because disabling a ViewGroup does not stop its
        // children from taking touches.
        setEnabled(mActivity.findViewById(R.id.fit_layout_view), enabled);
        setEnabled(mActivity.findViewById(R.id.batch_tools_menu), enabled);
    }

    private static void setEnabled(View view, boolean enabled) {
        // A layout without one of these views is passed over.
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is set up before listeners, so no listener runs against unset fields.
        initData();
        setupListeners();
    }

    protected void initData() {
    }

    protected void setupListeners() {
    }

    /** Lets go of the filter list's thumbnails. */
    protected void releaseResources() {
        if (mRecyclerView != null) {
            // A null adapter makes the list drop its rows and the thumbnails they hold.
            mRecyclerView.setAdapter(null);
        }
    }

    // ---- the filter panel (BatchFilterFragment) on BaseFragment's views ----

    protected int mSelectedTab;
    protected int mSelectedPosition;
    protected FilterParams mFilterProperty = new FilterParams();
    /** The brightness adjustment, -100..100. */
    protected int mAdjustValue;

    protected void initViews() {
        initFilterViews();
    }

    @Override
    protected void onFilterTabSelected(int tab) {
        mSelectedTab = tab;
        updateFilterPreview();
    }

    @Override
    protected void onFilterStrengthChanged(float alpha) {
        mFilterProperty.setAlpha(alpha);
        updateFilter();
    }

    @Override
    protected void onBrightnessChanged(int value) {
        mAdjustValue = value;
        // The brightness goes into the params before updateFilter reads them.
        updateSelection();
        updateFilter();
    }

    /** Puts the brightness adjustment into the params. */
    protected void updateSelection() {
        mFilterProperty.setBrightness(mAdjustValue);
    }

    protected void updateFilterPreview() {
        showFilterValues(mFilterProperty, mAdjustValue);
    }

    /** The selected filter tapped again: the Adjust tab. */
    protected void onItemSelectedAgain() {
        // Tab 1 is Adjust and tab 0 the filter list.
        selectFilterTab(1);
    }

    /** Back to the list before the adjustment is kept. */
    protected void prepareApply() {
        selectFilterTab(0);
    }

    /** The adjustment was kept. */
    protected void applyFilterState() {
    }

    /** The filter or its params changed. */
    protected void updateFilter() {
    }
}

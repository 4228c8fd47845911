/*
 * Runs the filter picker for a batch edit and forwards each pick to BatchFilterPresenter. The
 * picker starts in onViewCreated, which asks the presenter for thumbnails. The presenter answers
 * through onCreateFilterThumbnailAdapter, which builds the FilterAdapter and its click handling.
 * Each selection updates the pay state, mFilterProperty and mSelectedPosition, then updateFilter
 * sends a clone of the params to the presenter. While mNeedPay is set, applying shows an unlock
 * view instead. Store download callbacks and preference changes can later finish a pending
 * selection or apply. Applying removes the fragment with a circular reveal centred on coordinates
 * from the arguments, and onDestroyView removes the listeners that onViewCreated registered.
 */
package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.google.android.material.tabs.TabLayout;
import com.inshot.neonphotoeditor.R;

import java.util.List;

import unnamed.AppLog;
import unnamed.BatchFilterPresenter;
import unnamed.StoreElement;
import unnamed.CircularRevealUtils;
import unnamed.DimenUtils;
import unnamed.FilterItem;
import unnamed.FilterParams;
import unnamed.IBatchFilterView;
import unnamed.ItemClickSupport;
import unnamed.MainHandler;
import unnamed.FilterThumbnailConfig;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class BatchFilterFragment extends BaseBatchFragment<IBatchFilterView, BatchFilterPresenter>
        implements IBatchFilterView, StoreDataManager.DownloadListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by updatePayState when the chosen item must be unlocked first, and cleared by
     * resetFilter or a subscription preference change; it survives recreation through the
     * instance-state bundle.
     */
    private boolean mNeedPay;
    private TextView filterTipView;
    /**
     * Name of the locked filter being previewed, or null. Apply looks up its store element by this
     * name, and onSharedPreferenceChanged compares changed keys against it.
     */
    private String previewFilterName;
    private View topToolBarLayout;

    /**
     * Taken from the CENTRE_X and CENTRE_Y arguments, and 0 if there are no arguments. The same
     * point centres both the opening reveal and the closing removal.
     */
    private int centreX;
    private int centreY;
    private FilterAdapter mAdapter;
    /**
     * Never reset, so each instance starts the closing removal at most once, however many apply
     * paths fire.
     */
    private boolean isApplying = false;

    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable runs after a delay, so the view or the activity may be gone by then.
            if (filterTipView != null && mActivity != null && !mActivity.isFinishing()) {
                filterTipView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Falls back to item 0 with fresh default FilterParams, clears the pay state and shows the
     * toolbar again. It then pushes the change to the presenter.
     */
    private void resetFilter() {
        mNeedPay = false;
        previewFilterName = null;
        refreshState();
        ViewUtils.setVisible(topToolBarLayout, true);
        // This must run before mSelectedPosition is reassigned, because it restores full alpha on
        // the previously selected item.
        mAdapter.getItem(mSelectedPosition).getFilterParams().setAlpha(1f);
        mFilterProperty = new FilterParams();
        mSelectedPosition = 0;
        mAdjustValue = 0;
        mAdapter.setSelectedPosition(mSelectedPosition);
        mLayoutManager.scrollToPositionWithOffset(mSelectedPosition, mScrollOffset);
        updateSelection();
        updateFilterPreview();
        refreshAdapter();
        showFilterTip("No Filter");
        updateFilter();
    }

    private void startFilterAnimation() {
        if (isApplying) {
            return;
        }
        isApplying = true;
        CircularRevealUtils.removeFragmentWithReveal(mActivity, this, centreX, centreY);
    }

    private void showFilterTip(String filterName) {
        // The "No Filter" label is matched without regard to case and shown as the localized
        // original string.
        if(filterName.equalsIgnoreCase("No Filter")){
            filterName = ViewUtils.getString(getContext(), R.string.original);
        }
        filterTipView.setText(filterName);
        filterTipView.setVisibility(View.VISIBLE);
        // Removing the pending hide before posting restarts the timer, so quick successive picks
        // keep the tip up until the last one's delay ends.
        MainHandler.remove(hideTipRunnable);
        MainHandler.postDelayed(hideTipRunnable, 1000);
        AppLog.i("TesterLog-Filter", "选取滤镜类型：" + filterName);
    }

    /**
     * Returns true when nothing needs unlocking. Otherwise it shows the unlock view, or resets to
     * the original filter when no store element matches previewFilterName. It returns false in
     * both of those cases.
     */
    public boolean checkNeedPay() {
        if (mNeedPay) {
            // Tab 1 is switched back to tab 0 before the unlock view appears.
            if (mSelectedTab == 1) {
                mSelectedTab = 0;
                ((TabLayout) mRootView.findViewById(R.id.tabs)).getTabAt(mSelectedTab).select();
            }
            StoreElement storeBean = StoreDataManager.getInstance().getStoreBean(previewFilterName);
            if (storeBean != null) {
                showUnlockView(storeBean, getString(R.string.filter_count_desc, storeBean.itemCount));
                // INVISIBLE, not GONE: the toolbar keeps its space while the dialog is up.
                ViewUtils.setVisibility(topToolBarLayout, View.INVISIBLE);
                // The unlock view stays modal: editing remains disabled until onDestroyView or a
                // state refresh restores it.
                setEditEnabled(false);
            } else {
                AppLog.i("BatchFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetFilter();
            }
            return false;
        }
        return true;
    }

    /**
     * With the adjust panel open, this only commits the adjustment and keeps the fragment.
     * Otherwise it resets when c.c returns true for the previewed name, or closes. This path never
     * calls presenter.applyFilter.
     */
    public void applyPendingFilter() {
        if (ViewUtils.isVisible(mAdjustLayout)) {
            prepareApply();
            applyFilterState();
        } else {
            if (previewFilterName != null
                    && c.c(mContext, previewFilterName)) {
                resetFilter();
            } else {
                startFilterAnimation();
            }
        }
    }

    /**
     * The result arrives asynchronously through onCreateFilterThumbnailAdapter, which builds or
     * refreshes the list.
     */
    public void loadFilterData() {
        if (mPresenter != null) {
            ((BatchFilterPresenter) mPresenter).loadFilterThumbnails();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.i("BatchFilterFragment", "onDestroyView");
        // Thumbnails and presenter are released only when the adapter was ever built. Building the
        // adapter depends on a non-empty filter list.
        if (mAdapter != null && mPresenter != null) {
            mAdapter.recycleThumbnails();
            mPresenter.release();
        }
        releaseResources();
        refreshState();
        // These undo the hidden toolbar and disabled editing that the unlock view may have left
        // behind.
        setEditEnabled(true);
        ViewUtils.setVisible(topToolBarLayout, true);
        StoreDataManager.getInstance().removeListener(this);
        c.unregisterPreferenceListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_batch_layout;
    }

    @Override
    protected BatchFilterPresenter createPresenter() {
        return new BatchFilterPresenter();
    }

    @Override
    protected String getFragmentName() {
        return "BatchFilterFragment";
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void applyFilterState() {
        // Copies the adjusted alpha from mFilterProperty into the selected adapter item and
        // redraws only that row.
        mAdapter.getItem(mSelectedPosition).getFilterParams().setAlpha(mFilterProperty.getAlpha());
        mAdapter.notifyItemChanged(mSelectedPosition);
    }

    @Override
    public void onFilterSelected(String packageName, int position) {

    }

    /**
     * Linear search by name: the first match is selected, and no match or no adapter leaves
     * everything unchanged.
     */
    public void selectFilterByName(String filterName) {
        if (mAdapter != null && mAdapter.getItems() != null) {
            for (int i = 0; i < mAdapter.getItems().size(); i++) {
                FilterItem filterItem = mAdapter.getItem(i);
                if (filterItem != null
                        && TextUtils.equals(filterItem.getName(), filterName)) {
                    updatePayState(filterItem);
                    mAdapter.setSelectedPosition(i);
                    mLayoutManager.scrollToPositionWithOffset(i, mScrollOffset);
                    mAdapter.getItem(mSelectedPosition).getFilterParams()
                            .setAlpha(1f);
                    // Unlike the click handler, this shares the item's own FilterParams object
                    // instead of a clone.
                    mFilterProperty = filterItem.getFilterParams();
                    mSelectedPosition = i;
                    mAdjustValue = 0;
                    updateSelection();
                    showFilterTip(filterItem.getDisplayName());
                    updateFilter();
                    return;
                }
            }
        }
    }

    /**
     * Same locked-filter handling as checkNeedPay. An unlocked selection is applied through the
     * presenter before the fragment is removed.
     */
    public void onClickBtnApply() {
        if (mNeedPay) {
            if (mSelectedTab == 1) {
                mSelectedTab = 0;
                ((TabLayout) mRootView.findViewById(R.id.tabs)).getTabAt(mSelectedTab).select();
            }
            AppLog.i("BatchFilterFragment", "点击应用按钮时显示购买弹窗");
            StoreElement storeBean = StoreDataManager.getInstance().getStoreBean(previewFilterName);
            if (storeBean != null) {
                showUnlockView(storeBean, getString(R.string.filter_count_desc, storeBean.itemCount));
                ViewUtils.setVisibility(topToolBarLayout, View.INVISIBLE);
                setEditEnabled(false);
            } else {
                AppLog.i("BatchFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetFilter();
            }
        } else {
            mPresenter.applyFilter();
            startFilterAnimation();
            AppLog.i("TesterLog-Filter", "点击应用滤镜按钮");
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key matches the previewed filter. Once c.c turns false for it, the pending preview
        // is applied and the fragment closes.
        if (key != null && TextUtils.equals(key, previewFilterName)) {
            AppLog
                    .i("BatchFilterFragment", "onSharedPreferenceChanged key = " + key);
            if (!c.c(mContext, key)) {
                mPresenter.applyFilter();
                startFilterAnimation();
            }
        } else if (TextUtils.equals("SubscribePro", key)
                && c.i(mContext)) {
            if (isPurchased()) {
                mPresenter.applyFilter();
                startFilterAnimation();
            } else {
                mNeedPay = false;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void updateFilter() {
        // The preview is refreshed first. If cloning fails, the preview shows the change but the
        // presenter keeps its old params.
        updateFilterPreview();
        AppLog.d("BatchFilterFragment", "updateFilter");
        try {
            // A clone is sent so the presenter's copy does not change when mFilterProperty is
            // later edited.
            mPresenter.updateFilter(mSelectedPosition, (FilterParams) mFilterProperty.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outInstanceBundle) {
        super.onSaveInstanceState(outInstanceBundle);
        if (outInstanceBundle != null) {
            outInstanceBundle.putString("mPreviewFilterName", previewFilterName);
            outInstanceBundle.putBoolean("mNeedPay", mNeedPay);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no bundle, the current field values are kept.
        if(savedInstanceState != null) {
            previewFilterName = savedInstanceState.getString("mPreviewFilterName");
            mNeedPay = savedInstanceState.getBoolean("mNeedPay");
        }
    }

    @Override
    public void onDownloadSuccess(String packageName) {
        AppLog.i("BatchFilterFragment",
                "downloadSuccess packageName = " + packageName);
        // Only package names starting with "filter_" concern this list. All others are ignored, as
        // in the other download callbacks.
        if (mAdapter != null && packageName != null
                && packageName.startsWith("filter_")) {
            if (UriUtils.isDownloaded(packageName)) {
                int position = mAdapter.getPosition(packageName);
                if (position != -1) {
                    mAdapter.notifyItemChanged(position);
                    // The click handler moves the adapter selection before starting a download. A
                    // match here therefore means the user is still waiting on this item, and the
                    // deferred selection is completed.
                    if (position == mAdapter.getSelectedPosition()) {
                        AppLog.i("BatchFilterFragment",
                                "downloadSuccess apply filter");
                        mRecyclerView.smoothScrollToPosition(position);
                        FilterItem filterItem = mAdapter.getItem(position);
                        // Restores full alpha on the old item before mSelectedPosition moves to
                        // the downloaded one.
                        mAdapter.getItem(mSelectedPosition).getFilterParams()
                                .setAlpha(1f);
                        mSelectedPosition = position;
                        mFilterProperty = filterItem.getFilterParams();
                        mAdjustValue = 0;
                        updateSelection();
                        showFilterTip(filterItem.getDisplayName());
                        updateFilter();
                    }
                }
            } else {
                // When the package is not reported as downloaded, the whole list is rebuilt and
                // the selection re-derived instead.
                mAdapter.setFilterList(getFilterList());
                mAdapter.refreshSelection();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDownloadFailed(String packageName) {
        if (mAdapter != null && packageName != null
                && packageName.startsWith("filter_")) {
            int position = mAdapter.getPosition(packageName);
            // getPosition can return -1 here, unlike in onDownloadSuccess, where -1 is
            // checked.
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadPaused(String packageName) {
        if (mAdapter != null && packageName != null
                && packageName.startsWith("filter_")) {
            int position = mAdapter.getPosition(packageName);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Being clickable stops touches from falling through to views behind the fragment.
        rootView.setClickable(true);
        if (getArguments() != null) {
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
        }
        initViews();
        ImageView applyButton = (ImageView) rootView.findViewById(com.inshot.neonphotoeditor.R.id.btn_apply);
        // The tip and the toolbar belong to the host activity's layout, so they are looked up
        // there and not in rootView.
        filterTipView = (TextView) mActivity.findViewById(R.id.tv_filter_tip);
        topToolBarLayout = mActivity.findViewById(R.id.top_tool_bar_layout);
        int statusBarHeight = DimenUtils.getStatusBarHeight(mContext);
        // Uses the centre just read from the arguments, so the arguments must be read before this
        // call.
        CircularRevealUtils.startRevealAnimation(rootView, centreX, centreY,  statusBarHeight);
        loadFilterData();
        StoreDataManager.getInstance().addListener(this);
        c.registerPreferenceListener((SharedPreferences.OnSharedPreferenceChangeListener) this);

    }

    /**
     * The pay requirement is set only for a paid item when c.c returns true for its package and
     * c.i returns false. Paid items must carry a store element, because its packageName is read.
     */
    private void updatePayState(FilterItem filterItem) {
        if (filterItem.isPaid()
                && c.c(mContext, filterItem.getStoreBean().packageName)
                && !c.i(mContext)) {
            mNeedPay = true;
            previewFilterName = filterItem.getName();
        } else {
            refreshState();
            ViewUtils.setVisible(topToolBarLayout, true);
            mNeedPay = false;
            previewFilterName = null;
        }
    }

    @Override
    public void onCreateFilterThumbnailAdapter(FilterThumbnailConfig thumbnailHelper, String type, int index, FilterParams filter, Bitmap bitmap) {
        // The presenter's index and params become the selection even when the early return below
        // leaves no adapter.
        mSelectedPosition = index;
        mFilterProperty = filter;
        if (mAdapter == null) {
            AppLog.i("BatchFilterFragment",
                    "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterItem> list = getFilterList();
            // With an empty list no adapter is created, so a later call enters this branch again.
            if (list == null || list.size() == 0) {
                return;
            }
            mAdapter = new FilterAdapter(mContext, list, bitmap, thumbnailHelper, type);
            mAdapter.getItems().get(mSelectedPosition).getFilterParams().setAlpha(mFilterProperty.getAlpha());
            mRecyclerView.setAdapter(mAdapter);
            // A one-time scroll that the preference flag enables and clears. Posting it lets the
            // RecyclerView lay out the new adapter first.
            if (AppPreferences.shouldScrollToNewFilter(mContext)
                    && !StoreDataManager.getInstance().getFilterBeans().isEmpty()) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.smoothScrollToPosition(23);
                    }
                });
                AppPreferences.setScrollToNewFilter(mContext, false);
            }
            updatePayState(mAdapter.getItems().get(mSelectedPosition));
            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position, View v) {
                    // A position of -1 means the holder has no adapter position, for example
                    // during a layout change.
                    if (position == -1) {
                        return;
                    }
                    refreshState();
                    // the last item opens the store
                    if (position == mAdapter.getItemCount() - 1) {
                        FragmentManager supportFragmentManager = BatchFilterFragment.this.getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.bottom_in, R
                                        .anim.bottom_out, R.anim.bottom_in,
                                R.anim.bottom_out);
                        transaction.replace(R.id.full_screen_fragment_for_store,
                                new StoreDetailFragment(),
                                StoreDetailFragment.class.getName());
                        // Putting the store page on the back stack lets Back return to this
                        // picker.
                        transaction.addToBackStack((String) null);
                        transaction.commit();
                        return;
                    }
                    if (position == mSelectedPosition) {
                        // Tapping the current item opens its adjustment again. Item 0 does so only
                        // when the adapter allows adjusting the original.
                        if (position != 0 || mAdapter.isOriginalAdjustable()) {
                            onItemSelectedAgain();
                        }
                        return;
                    }
                    mAdapter.setSelectedPosition(position);
                    FilterItem filterItem = mAdapter.getItem(position);
                    // The adapter selection already points at the new row. The alpha reset still
                    // targets the old row through mSelectedPosition.
                    mAdapter.getItem(mSelectedPosition)
                            .getFilterParams().setAlpha(1f);
                    updatePayState(filterItem);
                    // If the file is missing, the download starts and mSelectedPosition stays on
                    // the old item. onDownloadSuccess finishes the selection later.
                    if (filterItem.getStoreBean() != null
                            && !UriUtils.isFileExists(filterItem.getFilterParams().getFilterPath())) {
                        AppLog.i("BatchFilterFragment",
                                "onClickAdapter begin download");
                        StoreDataManager.getInstance().download(filterItem.getStoreBean(), filterItem.getDownloadUrl());
                        return;
                    }

                    try {
                        // The selection is cloned so that adjustments made through mFilterProperty
                        // do not alter the list item's own params.
                        mFilterProperty = (FilterParams) filterItem.getFilterParams().clone();
                        mSelectedPosition = position;
                        mAdjustValue = 0;
                        updateSelection();
                        showFilterTip(filterItem.getDisplayName());
                        updateFilter();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mAdapter.setSelectedPosition(mSelectedPosition);
            updateFilterPreview();
            mLayoutManager.scrollToPositionWithOffset(mSelectedPosition, mScrollOffset);
        } else {
            // Old thumbnails are recycled before the new source bitmap is set and the list is
            // redrawn.
            mAdapter.recycleThumbnails();
            mAdapter.setBitmap(bitmap);
            mAdapter.setDefaultItem(type);
            mAdapter.getItems().get(mSelectedPosition).getFilterParams().setAlpha(mFilterProperty.getAlpha());
            mAdapter.setSelectedPosition(mSelectedPosition);
            mAdapter.notifyDataSetChanged();
            mLayoutManager.scrollToPositionWithOffset(mSelectedPosition, mScrollOffset);
            updateFilterPreview();
            refreshAdapter();
        }
    }

}

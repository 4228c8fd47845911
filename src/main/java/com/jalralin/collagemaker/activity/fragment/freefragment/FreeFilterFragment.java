/*
 * Runs the filter panel for the selected free-layout photo item. It shows a thumbnail list of
 * filters and lets the user pick, download or adjust one, then sends the chosen index and a clone
 * of mFilterParams to FreeFilterPresenter through updateFilterEffect. The presenter calls back
 * into onThumbnailAdapterCreated to build or refresh the FilterAdapter, and into
 * onFilterPositionChanged to resync the selection. Picking a paid filter sets needPay and
 * previewFilterName, and these gate closing the panel: onClickBtnApply and confirmPendingPurchase
 * show an unlock view instead, or fall back to the original through resetFilter. Store download
 * callbacks and shared-preference changes redraw rows or close the panel.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.google.android.material.tabs.TabLayout;
import com.inshot.neonphotoeditor.R;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.FilterItem;
import unnamed.FilterParams;
import unnamed.FilterThumbnailConfig;
import unnamed.FreeFilterPresenter;
import unnamed.IFreeFilterView;
import unnamed.ItemClickSupport;
import unnamed.AppLog;
import unnamed.StoreElement;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class FreeFilterFragment
    extends BaseFragment<IFreeFilterView, FreeFilterPresenter>
    implements IFreeFilterView, SharedPreferences.OnSharedPreferenceChangeListener,
    StoreDataManager.DownloadListener {

  /**
   * Null until the first onThumbnailAdapterCreated call that gets a non-empty filter list; the
   * download callbacks, onFilterPositionChanged and selectFilterByName check it for null before
   * using it.
   */
  private FilterAdapter filterAdapter;

  /**
   * The item the panel was last synced to. onFreeItemChanged compares it with the manager's
   * selection to detect a switch, and onFreeItemRemoved clears it so the later restore receives
   * null instead of a removed item.
   */
  private FreeGraphicItem currentFreeItem;

  // 定时隐藏滤镜Tip的消息
  private TextView filterTipView;
  /**
   * Posted by showFilterTip. It checks that the activity still exists and is not finishing,
   * because the delayed post can fire after the screen has gone.
   */
  private Runnable hideTipRunnable = new Runnable() {
    @Override
    public void run() {
      if (filterTipView != null && mActivity != null && !mActivity.isFinishing()) {
        filterTipView.setVisibility(View.GONE);
      }
    }
  };

  //后退按钮
  private View backButton;
  //保存按钮
  private View saveButton;

  @Override
  protected void applyCurrentFilter() {
    // Switches the presenter back to tab 0 and copies the working alpha into the selected adapter
    // row, so that row redraws with the adjusted value.
    mPresenter.setTabIndex(0);
    filterAdapter.getItem(mFilterIndex).getFilterParams().setAlpha(mFilterParams.getAlpha());
    filterAdapter.notifyItemChanged(mFilterIndex);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_filter_edit_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Captured before the presenter reloads, so later onFreeItemChanged calls can tell whether the
    // selection moved to another item.
    currentFreeItem = GraphicItemManager.getSelectedFreeItem();
    backButton = mActivity.findViewById(R.id.free_back);
    saveButton = mActivity.findViewById(R.id.free_save);
    initFilterViews();
    filterTipView = mActivity.findViewById(R.id.tv_filter_tip);
    updateCurrentFilter();
    // Paired with removeListener in onDestroyView; both must stay or the store keeps a
    // reference to a dead view.
    StoreDataManager.getInstance().addListener(this);

    // Paired with the unregister at the end of onDestroyView. onSharedPreferenceChanged depends on
    // this registration to see changes to the previewed filter's key and the SubscribePro key.
    c.registerPreferenceListener(this);
  }

  public void onFreeItemRemoved(FreeGraphicItem freeItem) {
    if (currentFreeItem == freeItem) {
      currentFreeItem = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AppLog.log("FreeFilterFragment", "onDestroyView");
    // Drops the pay gate and shows the back and save buttons again, which the unlock view may have
    // hidden, so the host screen is usable once the panel is gone.
    needPay = false;
    refreshState();
    ViewUtils.setVisible(backButton, true);
    ViewUtils.setVisible(saveButton, true);
    // Thumbnail release and presenter teardown run only if an adapter was built; an empty filter
    // list leaves filterAdapter null and skips them.
    if (mPresenter != null && filterAdapter != null) {
      mPresenter.releaseThumbnails();
      filterAdapter.recycleThumbnails();
      mPresenter.destroy();
    }
    StoreDataManager.getInstance().removeListener(this);
    c.unregisterPreferenceListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    mPresenter.onResume();
  }

  public void refreshFilterState() {
    // With the adjust layout visible, this returns to the list and reapplies the filter. Otherwise
    // a still-gated preview (c.c true for its name) is reset to the original, and with no such
    // preview c.removeFragment is called for this class.
    if (ViewUtils.isVisible(mAdjustLayout)) {
      showFilterList();
      applyCurrentFilter();
    } else {
      if (previewFilterName != null && c.c(mContext, previewFilterName)) {
        resetFilter();
      } else {
        c.removeFragment(mActivity, FreeFilterFragment.class);
      }
    }
  }

  public void onFreeItemChanged() {
    // Selection changes are ignored entirely while the manager reports mode 1.
    if (FreeItemManager.getInstance().getMode() == 1) {
      return;
    }
    FreeGraphicItem item = GraphicItemManager.getSelectedFreeItem();
    // Acts only when the selection moved to a different item, including to or from null. If the
    // old item was previewing a gated filter, the preview is dropped and the presenter restores
    // that old item's own filter before the new item's state is loaded.
    if (currentFreeItem != item) {
      if (previewFilterName != null && c.c(mContext, previewFilterName)) {
        needPay = false;
        previewFilterName = null;
        refreshState();
        mPresenter.restoreItemFilter(currentFreeItem);
      }
      updateCurrentFilter();
      // Assigned after updateCurrentFilter, so during that call currentFreeItem still refers to
      // the previous item.
      currentFreeItem = item;
    }
  }

  public void updateCurrentFilter() {
    // On the adjust tab (index 1), the sliders are filled from the selected item's saved filter
    // state. On either tab the presenter then reloads the filter list.
    if (mTabIndex == 1) {
      FreeGraphicItem item = GraphicItemManager.getSelectedFreeItem();
      if (item != null && item.getFilterState() != null) {
        mFilterParams = item.getFilterState().getFilterParams();
        applyFilterParams();
      }
    }
    if (mPresenter != null) {
      mPresenter.loadFilters();
    }
  }

  public void onClickBtnApply() {
    // Taps are ignored while the host ImageFreeActivity reports that it is busy.
    if (mActivity instanceof ImageFreeActivity && ((ImageFreeActivity) mActivity).isBusy()) {
      return;
    }
    // With a gated preview pending, the panel stays open. The tab is forced back to the list, and
    // the unlock view shows the store item count while back and save stay hidden until a new
    // selection or resetFilter shows them again.
    if (needPay) {
      if (mTabIndex == 1) {
        mTabIndex = 0;
        ((TabLayout) mRootView.findViewById(R.id.tabs)).getTabAt(mTabIndex).select();
      }
      AppLog.log("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
      StoreElement storeBean = StoreDataManager.getInstance().getStoreBean(previewFilterName);
      if (storeBean != null) {
        showUnlockView(storeBean,
            getString(R.string.filter_count_desc, storeBean.itemCount));
        ViewUtils.setVisibility(backButton, View.INVISIBLE);
        ViewUtils.setVisibility(saveButton, View.INVISIBLE);
      } else {
        AppLog.log("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
        // With no store entry for the previewed name there is nothing to unlock, so the photo
        // falls back to no filter.
        resetFilter();
      }
    } else {
      c.removeFragment(mActivity, FreeFilterFragment.class);
      AppLog.log("TesterLog-Filter", "点击应用滤镜按钮");
    }
  }

  /**
   * Name of the gated filter being previewed, or null. It is also the store lookup key and the
   * preference key that onSharedPreferenceChanged matches.
   */
  private String previewFilterName;
  /**
   * True while a previewed filter still needs purchase. applyFilterItem and resetFilter keep it in
   * step with previewFilterName, and it is saved across recreation.
   */
  private boolean needPay;

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (TextUtils.equals(key, previewFilterName)) {
      AppLog.log("FreeFilterFragment", "onSharedPreferenceChanged key = " + key);
      // The previewed filter's purchase key changed; once it no longer reports as unpaid, the
      // panel is closed through c.removeFragmentNow.
      if (!c.c(mContext, key)) {
        c.removeFragmentNow(mActivity, FreeFilterFragment.class);
      }
    } else if (TextUtils.equals("SubscribePro", key) && c.i(
        mContext)) {
      // Handles a SubscribePro change only when c.i also returns true. If isPurchased holds,
      // c.removeFragmentNow is called for this class; otherwise the gate is dropped and every row
      // redraws.
      if (isPurchased()) {
        c.removeFragmentNow(mActivity, FreeFilterFragment.class);
      } else {
        needPay = false;
        filterAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Both values come back in onViewStateRestored, which runs after onViewCreated, so a
      // recreated panel keeps its pending gate.
      outState.putString("mPreviewFilterName", previewFilterName);
      outState.putBoolean("mNeedPay", needPay);
    }
  }

  @Override
  public void onViewStateRestored(Bundle save) {
    super.onViewStateRestored(save);
    if (save != null) {
      previewFilterName = save.getString("mPreviewFilterName");
      needPay = save.getBoolean("mNeedPay");
    }
  }

  private void resetFilter() {
    needPay = false;
    previewFilterName = null;
    refreshState();
    ViewUtils.setVisible(backButton, true);
    ViewUtils.setVisible(saveButton, true);
    // Runs while mFilterIndex still points at the old row, so it is that row's alpha that goes
    // back to 1 before the index moves to 0.
    filterAdapter.getItem(mFilterIndex).getFilterParams().setAlpha(1.0f);
    mFilterParams = new FilterParams(); // 即0滤镜
    mFilterIndex = 0;
    mBrightness = 0;
    filterAdapter.setSelectedPosition(mFilterIndex);
    mLayoutManager.scrollToPositionWithOffset(mFilterIndex, mScrollOffset);
    applyBrightness();
    syncFilterView();
    refreshAdapter();
    showFilterTip("No Filter");
    updateFilterEffect();
  }

  @Override
  public void onDownloadStart(String packageName) {
    // Only store packages whose names start with filter_ belong to this list. The matching row
    // redraws to show its download state.
    if (filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
      int pos = filterAdapter.getPosition(packageName);
      filterAdapter.notifyItemChanged(pos);
    }
  }

  @Override
  public void onDownloadFailed(String packageName) {
    if (filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
      int pos = filterAdapter.getPosition(packageName);
      filterAdapter.notifyItemChanged(pos);
    }
  }

  @Override
  public void onDownloadSuccess(final String name) {
    AppLog.log("FreeFilterFragment", "downloadSuccess packageName = " + name);
    if (filterAdapter != null && name != null && name.startsWith("filter_")) {
      // If the files are present, the row redraws. If that row is still the selected one, the
      // filter is applied now, because the earlier tap only started the download. If the files are
      // absent, the whole list is rebuilt from getFilterList and the selection recomputed.
      if (UriUtils.isDownloaded(name)) {
        int pos = filterAdapter.getPosition(name);
        if (pos != -1) {
          filterAdapter.notifyItemChanged(pos);
          if (pos == filterAdapter.getSelectedPosition()) {
            AppLog.log("FreeFilterFragment", "downloadSuccess apply filter");
            mRecyclerView.smoothScrollToPosition(pos);
            FilterItem item = filterAdapter.getItem(pos);
            // The old row's alpha is reset before mFilterIndex moves to pos; brightness restarts
            // at 0 for the new filter.
            filterAdapter.getItem(mFilterIndex).getFilterParams().setAlpha(1.0f);
            mFilterIndex = pos;
            mFilterParams = item.getFilterParams();
            // Download success, select new filter
            mBrightness = 0;
            applyBrightness();
            showFilterTip(item.getDisplayName());
            updateFilterEffect();
          }
        }
      } else {
        filterAdapter.setFilterList(getFilterList());
        filterAdapter.refreshSelection();
        filterAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void updateFilterEffect() {
    syncFilterView();
    AppLog.trace("FreeFilterFragment", "updateFilter");
    try {
      // If cloning throws, the stack trace is printed and no filter is sent to the presenter.
      mPresenter.applyFilter(mFilterIndex, (FilterParams) mFilterParams.clone());
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
  }

  /**
   * 供外部调用，判断用户是否有正在尝试购买的滤镜未购买该功能
   */
  public boolean confirmPendingPurchase() {
    // Same gating as onClickBtnApply, but with a result for the caller. It returns false when it
    // had to show the unlock view or reset to the original, and true when nothing is pending, so
    // the caller can go ahead.
    if (needPay) {
      if (mTabIndex == 1) {
        mTabIndex = 0;
        ((TabLayout) mRootView.findViewById(R.id.tabs)).getTabAt(mTabIndex).select();
      }
      AppLog.log("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
      StoreElement storeBean = StoreDataManager.getInstance().getStoreBean(previewFilterName);
      if (storeBean != null) {
        showUnlockView(storeBean,
            getString(R.string.filter_count_desc, storeBean.itemCount));
        ViewUtils.setVisibility(backButton, View.INVISIBLE);
        ViewUtils.setVisibility(saveButton, View.INVISIBLE);
      } else {
        AppLog.log("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
        resetFilter();
      }
      return false;
    } else {
      return true;
    }
  }

  @Override
  protected void onListTabSelected() {
    mPresenter.setTabIndex(mTabIndex);
  }

  @Override
  protected void onAdjustTabSelected() {
    // The list tab passes the current mTabIndex, while the adjust tab always sends 1.
    mPresenter.setTabIndex(1);
  }

  /*
   * 设置了滤镜列表，需要设置默认的选中项,需要刷新filterIndex、FilterParams、FilterItemView
   */
  @Override
  public void onThumbnailAdapterCreated(FilterThumbnailConfig config, String defaultItem,
      int index, FilterParams params, Bitmap bitmap) {
    // Stored before the adapter check, so both the first-build path and the refresh path use the
    // presenter's index and params.
    mFilterIndex = index;
    mFilterParams = params;
    if (filterAdapter == null) {
      AppLog.log("FreeFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
      List<FilterItem> list = getFilterList();
      // An empty or null list returns early with filterAdapter still null, so a later call tries
      // the first-build path again.
      if (list == null || list.size() == 0) {
        return;
      }
      filterAdapter = new FilterAdapter(mContext, list, bitmap, config, defaultItem);
      filterAdapter.getItems().get(mFilterIndex).getFilterParams().setAlpha(mFilterParams.getAlpha());
      mRecyclerView.setAdapter(filterAdapter);
      //定位到一个新的Filter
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
      // Sets or clears the pay gate for the initially selected row.
      applyFilterItem(filterAdapter.getItems().get(mFilterIndex));
      ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView parent, RecyclerView.ViewHolder holder, int position, View v) {
          // NO_POSITION means the tapped holder is no longer bound to an adapter position, so the
          // tap is dropped.
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          if (mActivity instanceof ImageFreeActivity
              && ((ImageFreeActivity) mActivity).isBusy()) {
            return;
          }

          refreshState();
          ViewUtils.setVisible(backButton, true);
          ViewUtils.setVisible(saveButton, true);

          // The last row opens StoreDetailFragment with bottom slide animations instead of
          // selecting a filter. The back-stack entry lets Back return to this panel.
          if (position == filterAdapter.getItemCount() - 1) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out);
            transaction
                .replace(R.id.full_screen_fragment_for_store, new StoreDetailFragment(), StoreDetailFragment.class.getName());
            transaction.addToBackStack(null);
            transaction.commit();
            return;
          }

          // Tapping the selected row again opens the adjust detail. Row 0 (the original) opens it
          // only when the adapter says the original is adjustable.
          if (position == mFilterIndex) {
            if (position != 0 || filterAdapter.isOriginalAdjustable()) {
              showFilterDetail();
            }
            return;
          }
          filterAdapter.setSelectedPosition(position);
          FilterItem item = filterAdapter.getItem(position);
          // Runs before the selection moves, so the previously applied row's thumbnail alpha
          // returns to 1.
          filterAdapter.getItem(mFilterIndex).getFilterParams().setAlpha(1.0f);
          applyFilterItem(item);
          // A store filter whose file is missing starts a download and leaves mFilterIndex on the
          // old row. onDownloadSuccess applies it later if this row is still selected. The pay
          // gate from applyFilterItem is already set at this point.
          if (item.getStoreBean() != null && !UriUtils.isFileExists(item.getFilterParams().getFilterPath())) {
            AppLog.log("FreeFilterFragment", "onClickAdapter begin download");
            StoreDataManager.getInstance().download(item.getStoreBean(), item.getDownloadUrl());
          } else {
            try {
              // selectFilterItem
              mFilterParams = (FilterParams) item.getFilterParams().clone();
              mFilterIndex = position;
              mBrightness = 0;
              applyBrightness();
              showFilterTip(item.getDisplayName());
              updateFilterEffect();
            } catch (CloneNotSupportedException e) {
              e.printStackTrace();
            }
          }
        }
      });
      filterAdapter.setSelectedPosition(mFilterIndex);
      syncFilterView();
      mLayoutManager.scrollToPositionWithOffset(mFilterIndex, mScrollOffset);
    } else {
      // Refresh path: old thumbnails are recycled before the new bitmap, default item and config
      // are set, and then the whole list redraws at the presenter's index.
      filterAdapter.recycleThumbnails();
      filterAdapter.setBitmap(bitmap);
      filterAdapter.setDefaultItem(defaultItem);
      filterAdapter.setThumbnailConfig(config);
      filterAdapter.getItems().get(mFilterIndex).getFilterParams().setAlpha(mFilterParams.getAlpha());
      filterAdapter.setSelectedPosition(mFilterIndex);
      filterAdapter.notifyDataSetChanged();
      mLayoutManager.scrollToPositionWithOffset(mFilterIndex, mScrollOffset);
      syncFilterView();
      refreshAdapter();
    }
  }

  private void applyFilterItem(FilterItem item) {
    // 当前滤镜需要付费且订阅或相关列表没有购买时(显示按钮，暂且不能应用滤镜)
    if (item.isPaid() && c.c(mContext, item.getStoreBean().productId) && !c.i(mContext)) {
      needPay = true;
      previewFilterName = item.getName();
    } else {
      needPay = false;
      refreshState();
      ViewUtils.setVisible(backButton, true);
      ViewUtils.setVisible(saveButton, true);
      previewFilterName = null;
    }
  }

  /*
   *  FilterIndex和FilterParams发生变化,刷新FilterItemView
   */
  @Override
  public void onFilterPositionChanged(int index, FilterParams params) {
    // Ignored until the adapter exists; afterwards index, params, alpha, selection and scroll all
    // follow the presenter's values.
    if (filterAdapter != null) {
      mFilterIndex = index;
      mFilterParams = params;
      filterAdapter.getItems().get(mFilterIndex).getFilterParams().setAlpha(mFilterParams.getAlpha());
      filterAdapter.setSelectedPosition(mFilterIndex);
      filterAdapter.notifyDataSetChanged();
      mRecyclerView.scrollToPosition(mFilterIndex);
      syncFilterView();
      refreshAdapter();
    }
  }

  private void showFilterTip(String name) {
    // The literal name "No Filter" is shown as the localized original label; the match ignores
    // case.
    if (name.equalsIgnoreCase("No Filter")) {
      name = ViewUtils.getString(getContext(), R.string.original);
    }
    filterTipView.setText(name);
    filterTipView.setVisibility(View.VISIBLE);
    // Removing the pending hide before reposting restarts the timer, so quick successive picks
    // keep the tip visible until one second after the last one.
    filterTipView.removeCallbacks(hideTipRunnable);
    filterTipView.postDelayed(hideTipRunnable, 1000);
    AppLog.log("TesterLog-Filter", "选取滤镜类型：" + name);
  }

  @Override
  protected String getFragmentName() {
    return "FreeFilterFragment";
  }

  @Override
  protected FreeFilterPresenter createPresenter() {
    return new FreeFilterPresenter((ImageFreeActivity) getActivity());
  }

  @Override
  public void onDownloadProgress(String name, int progress) {

  }

  /**
   * 快速跳到响应的滤镜，并且应用该滤镜
   */
  public void selectFilterByName(String filterName) {
    // Linear search by name: the first match is applied and nothing happens if no row matches.
    // Unlike a tap, it starts no download, and it sets the matched item's own params alpha to 1.
    if (filterAdapter == null || filterAdapter.getItems() == null) {
      return;
    }
    for (int i = 0; i < filterAdapter.getItems().size(); i++) {
      FilterItem filterItem = filterAdapter.getItem(i);
      if (filterItem != null && TextUtils.equals(filterItem.getName(), filterName)) {
        applyFilterItem(filterItem);
        filterAdapter.setSelectedPosition(i);
        mLayoutManager.scrollToPositionWithOffset(i, mScrollOffset);
        mFilterParams = filterItem.getFilterParams();
        mFilterParams.setAlpha(1.0f);
        mFilterIndex = i;
        mBrightness = 0;
        applyBrightness();
        showFilterTip(filterItem.getDisplayName());
        updateFilterEffect();
        break;
      }
    }
  }
}

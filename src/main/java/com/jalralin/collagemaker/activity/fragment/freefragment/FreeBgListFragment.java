/*
 * Shows a horizontal list of background choices for the free-layout editor and acts on the one
 * tapped. onViewCreated loads the list from BgRepository, builds the adapter with a highlight
 * derived from the saved background mode, and dispatches taps. Some ids apply at once through the
 * presenter, some start a gallery pick, a color pick or the store, and the rest open
 * FreeBackgroundFragment with a mode number. Locked items are tracked in downloadList while they
 * download. The StoreDataManager callbacks refresh the list and open the detail view for the most
 * recently tapped package. The download listener is registered in onViewCreated and removed in
 * onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.c;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.BgListAdapter;
import com.jalralin.collagemaker.activity.adapter.ItemSpaceDecoration;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemData;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.StoreFragment;
import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.BgDownloadInfo;
import unnamed.BgItem;
import unnamed.BgListPresenter;
import unnamed.BgListView;
import unnamed.BgRepository;
import unnamed.DimenUtils;
import unnamed.IntentUtils;
import unnamed.RecyclerItemClickListener;
import unnamed.ToastUtils;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class FreeBgListFragment extends BaseFragment<BgListView, BgListPresenter>
        implements BgListView, StoreDataManager.DownloadListener {

    RecyclerView mRecyclerView;
    private BgListAdapter bgAdapter;
    /**
     * Replaced by BgRepository's list in onViewCreated and after each finished download, so it
     * matches what the adapter shows.
     */
    private List<BgItem> bgList =  new ArrayList();
    private FreeItemView freeItemView;
    /**
     * Set when a gallery image is picked. It decides whether applyCustomImage tags the item as
     * Custom and highlights it. It is stored under IsFreeCustomMode when the view is destroyed.
     */
    private boolean isCustomMode;
    /**
     * Makes dismissFragment act only once, even if cancel and apply are both clicked.
     */
    private boolean isClosing = false;
    /**
     * True from openBackgroundDetail until an applied BackgroundEvent arrives; while it is true, a
     * finished download opens no second detail view.
     */
    private boolean isDetailOpened;
    /**
     * Window position of the last tapped row; its x value becomes the CENTRE_X argument of the
     * detail fragment.
     */
    int[] centerLocation = new int[2];
    /**
     * Config ids of locked items tapped here and not yet finished; the last entry is the one whose
     * completion opens a detail view.
     */
    private List<String> downloadList = IntentUtils.createList();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_background_layout;
    }

    @Override
    protected String getFragmentName() {
        return "FreeBgListFragment";
    }

    @Override
    protected BgListPresenter createPresenter() {
        // The host activity must be an ImageFreeActivity, or this cast throws.
        return new BgListPresenter((ImageFreeActivity) getActivity(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().getInt("CENTRE_X");
            getArguments().getInt("CENTRE_Y");
        }
        super.onViewCreated(view, savedInstanceState);
        // The repository is loaded before its list is read, so the adapter starts with current
        // entries.
        BgRepository.load();
        bgList = BgRepository.getList();
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        int space = DimenUtils.dpToPx(mContext, 10.0f);
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(space, space, space));
        bgAdapter = new BgListAdapter(mContext, bgList);
        // The initial highlight comes from the saved mode; see getSelectedBgIndex.
        bgAdapter.setSelectedIndex(getSelectedBgIndex());
        mRecyclerView.setAdapter(bgAdapter);

        // freeItemView is set only when the host is an ImageFreeActivity that exposes a non-null
        // view; the tap handler uses it directly.
        if (getActivity() instanceof ImageFreeActivity) {
            ImageFreeActivity activity = (ImageFreeActivity) getActivity();
            if (activity.getFreeItemView() != null) {
                freeItemView = activity.getFreeItemView();
                if (freeItemView != null) {
                    freeItemView.refreshSnapshot();
                }
            }
        }
        // The listener is built around mRecyclerView, and no reference to it is kept here.
        new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Only rows tagged with a BgItem react to taps.
                if (viewHolder.itemView.getTag() instanceof BgItem) {
                    BgListAdapter.BgViewHolder vh = (BgListAdapter.BgViewHolder) viewHolder;
                    // The row's position is taken before any branch so that openBackgroundDetail
                    // can centre the detail view on this row.
                    vh.itemLayout.getLocationInWindow(centerLocation);
                    BgItem item = (BgItem) viewHolder.itemView.getTag();
                    closeDetailView();
                    // A locked item that is not unlocked starts a download and stops here;
                    // onDownloadSuccess opens its detail view later.
                    if (item.locked && !StoreDataManager.isUnlocked(item.config)) {
                        downloadList.add(item.config.id);
                        StoreDataManager.getInstance().download(item.config, false);
                        return;
                    }
                    // Resets the view's touch callback, which the Select case installs through
                    // startColorPick, before another choice is applied.
                    freeItemView.clearCallback();
                    freeItemView.invalidate();
                    // The adapter's swatch goes back to the fixed dark value; the Select case
                    // later replaces it with the picked color.
                    bgAdapter.setSelectedColor(0xFF252525);
                    // In selection mode 1 the old highlight is cleared before each branch sets its
                    // own.
                    if (bgAdapter.getSelectionMode() == 1) {
                        bgAdapter.setSelectedIndex(-1);
                        bgAdapter.notifyDataSetChanged();
                    }
                    // mode becomes BG_MODE: 1 for Color, 2 for a Blur item tapped while already
                    // selected, 8 for G1 and 16 for other ids; it is 32 whenever the config still
                    // needs a download.
                    int mode = 1;

                    switch (item.id) {
                        // White is applied straight through the presenter and highlighted; no
                        // detail view opens.
                        case "White":
                            AppLog.log("TesterLog-Background", "选取白色");
                            mPresenter.applyWhiteBackground();
                            bgAdapter.setSelectedIndex(position);
                            bgAdapter.notifyDataSetChanged();
                            return;
                        case "Blur":
                            // an already selected blur item opens the blur level settings
                            if (vh.itemLayout.isSelected()) {
                                mode = 2;
                                break;
                            }
                            // On a first tap Blur is only highlighted, and blur is applied only if
                            // FreeItemManager has a current item.
                            bgAdapter.setSelectedIndex(position);
                            bgAdapter.notifyDataSetChanged();
                            if (FreeItemManager.getInstance().getCurrentItem() != null) {
                                mPresenter.applyBlur();
                            }
                            AppLog.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
                            return;
                        case "G1":
                            mode = 8;
                            break;
                        case "Color":
                            mode = 1;
                            break;
                        case "Custom":
                            // The Custom flow continues in onActivityResult once the picker
                            // returns.
                            pickCustomImage();
                            return;
                        case "Select":
                            // Select highlights index 1 and stores the Select id on the current
                            // item. It then waits for a color pick, which is applied, refreshed
                            // and shown as the swatch.
                            bgAdapter.setSelectedIndex(1);
                            bgAdapter.notifyDataSetChanged();
                            FreeItemManager.getInstance().getCurrentItem().setBgId("Select");
                            freeItemView.startColorPick( new FreeItemView.TouchCallback() {
                                @Override
                                public void onColorPicked(int color) {
                                    mPresenter.applyColor(color);
                                    FreeItemManager.getInstance().getCurrentItem().refresh();
                                    bgAdapter.setSelectedColor(color);
                                }
                            });
                            return;
                        case "Store":
                            // The store badge is hidden on the first visit, and that is saved in
                            // preferences so it stays hidden.
                            if (ViewUtils.isVisible(vh.badgeView)) {
                                ViewUtils.setVisible(vh.badgeView, false);
                                AppPreferences.setStoreBadgeVisible(mContext, false);
                            }
                            // StoreFragment replaces the full-screen store container with slide
                            // animations; the back-stack entry lets the back key return here.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out);
                            ft.replace(R.id.full_screen_fragment_for_store, new StoreFragment(), StoreFragment.class.getName());
                            ft.addToBackStack(null);
                            ft.commit();
                            return;
                        default:
                            mode = 16;
                            break;
                    }

                    BgDownloadInfo config = item.config;
                    // A config that still needs a download overrides the switch's choice. For
                    // example, a G1 item with needDownload opens with mode 32, not 8.
                    if (config != null && config.needDownload) {
                        mode = 32;
                    }
                    openBackgroundDetail(item, mode);
                }
            }
        };

        // Registered after bgAdapter exists because the download callbacks use it.
        StoreDataManager.getInstance().addListener(this);
    }

    /**
     * Runs two checks first; if either fails, it shows a hint or logs and then stops. It then
     * launches an image picker with ACTION_PICK, falling back to ACTION_GET_CONTENT when no app
     * handles the first. If neither resolves, nothing happens.
     */
    private void pickCustomImage() {
        if (!c.isStorageMounted()) {
            ToastUtils.show(getString(R.string.sd_card_not_mounted_hint), 0);
            AppLog.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
            return;
        }
        if (!ToastUtils.checkStoragePath(mActivity)) {
            AppLog.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
            return;
        }

        Intent intent = IntentUtils.createIntent(Intent.ACTION_PICK, "image/*");
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Request code 5 is the one onActivityResult handles.
            startActivityForResult(intent, 5);
        } else {
            intent = IntentUtils.createIntent(Intent.ACTION_GET_CONTENT, "image/*");
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * Maps the saved mode to a list index by item id. Select gives -1, so nothing is highlighted,
     * and an id missing from bgList also gives -1. Custom falls back to Blur when the current item
     * has no custom background. For example, a saved Custom with no custom image returns Blur's
     * index.
     */
    private int getSelectedBgIndex() {
        String mode = AppPreferences.getBgMode(mContext);
        if ("Select".equals(mode)) {
            return -1;
        }
        if ("Custom".equals(mode) && !FreeItemManager.getInstance().getCurrentItem().hasCustomBackground()) {
            mode = "Blur";
        }
        for (int i = 0; i < bgList.size(); i++) {
            if (TextUtils.equals(mode, bgList.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshItemView() {
        if (freeItemView != null) {
            freeItemView.clearCallback();
            freeItemView.invalidate();
        }
    }

    /**
     * Recomputes the highlight from the saved mode and redraws the list.
     */
    public void reselectCurrentBg() {
        updateSelection(getSelectedBgIndex());
    }

    /**
     * Also closes any open detail view and stores isCustomMode. Removing the listener stops
     * download callbacks from reaching this destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (freeItemView != null) {
            freeItemView.reset();
        }

        closeDetailView();
        AppPreferences.getPreferences(mContext).edit()
                .putBoolean("IsFreeCustomMode", isCustomMode).apply();

        StoreDataManager.getInstance().removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log("TesterLog-Background", "选图做自定义背景");
        // Results for other request codes, or with no data, are ignored.
        if (requestCode == 5 && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                // If granting read permission throws, the uri is converted with UriUtils and the
                // converted one is used.
                try {
                    getContext().grantUriPermission("com.inshot.neonphotoeditor", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    imageUri = UriUtils.convertUri(imageUri);
                }
                // The item gets this uri now; applyCustomImage later replaces it with one built
                // from the resolved file path.
                FreeItemManager.getInstance().getCurrentItem().setImageUri(imageUri);
                isCustomMode = true;
                applyCustomImage(imageUri);
            } else {
                ToastUtils.show(getString(R.string.open_image_failed_hint), 0);
            }
        }
    }

    /**
     * Cancel asks the presenter to restore the earlier background before closing; apply only
     * closes, which keeps the current choice.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                mPresenter.restoreBackground();
                dismissFragment();
                break;

            case R.id.btn_apply:
                dismissFragment();
                break;
        }
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof BackgroundEvent) {
            BackgroundEvent event = (BackgroundEvent) obj;
            // An applied event clears isDetailOpened so a later download can open a detail view,
            // and the highlight is recomputed from the saved mode.
            if (event.isApplied()) {
                isDetailOpened = false;
                updateSelection(getSelectedBgIndex());
                if (bgAdapter != null)
                    bgAdapter.notifyDataSetChanged();
            }
        }
    }

    public void dismissFragment() {
        if (isClosing) {
            return;
        }
        isClosing = true;
        c.removeFragment(mActivity, FreeBgListFragment.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list is saved only when it is non-empty; when the key is absent, onViewStateRestored
        // leaves downloadList as it was built.
        if (outState != null) {
            if (downloadList.size() > 0) {
                outState.putStringArray("mDownloadList", downloadList.toArray(new String[]{}));
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mDownloadList")) {
                String[] res = savedInstanceState.getStringArray("mDownloadList");
                if (res != null) {
                    // Restored ids replace the current contents instead of being appended.
                    downloadList.clear();
                    downloadList.addAll(Arrays.asList(res));
                }
            }
        }
    }

    private void updateSelection(int selectedBgIndex) {
        bgAdapter.setSelectedIndex(selectedBgIndex);
        bgAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves the picked uri to a file path on a worker thread while the loading indicator shows.
     * On success the current item gets a file uri and background type 2, plus the Custom id in
     * custom mode. The item is saved before the UI work moves back to the main thread.
     */
    private void applyCustomImage(Uri imageUri) {
        AppLog.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        ((ImageFreeActivity) mActivity).showLoading();

        new Thread() {
            @Override
            public void run() {
                try {
                    final String imagePath = BitmapUtils.getPath(mContext, imageUri);
                    FreeItemData itemData = FreeItemManager.getInstance().getCurrentItem();
                    // A picture that can't be read hides the loading indicator with a hint.
                    if (!TextUtils.isEmpty(imagePath)) {
                        itemData.setImageUri(UriUtils.fromPath(imagePath));
                        itemData.setBgType(2);
                        if (isCustomMode) {
                            itemData.setBgId("Custom");
                        }
                        itemData.save();

                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AppLog.log("FreeBgListFragment", "onSelectPhoto");
                                // In custom mode the blur source 0 is chosen and index 2
                                // highlighted; in both modes the loading indicator hides and the
                                // canvas is refreshed.
                                if (isCustomMode) {
                                    mPresenter.selectBlurSource(0);
                                    bgAdapter.setSelectedIndex(2);
                                    bgAdapter.notifyDataSetChanged();
                                    itemData.refresh();
                                }
                                ((ImageFreeActivity) mActivity).hideLoading();
                                mPresenter.refreshCanvas();
                            }
                        });
                    } else {
                        ((ImageFreeActivity) mActivity).onCustomImageFailed();
                    }
                } catch (OutOfMemoryError e) {
                    // Running out of memory while loading the picture is reported the same way as
                    // an empty path.
                    System.gc();
                    e.printStackTrace();
                    ((ImageFreeActivity) mActivity).onCustomImageFailed();
                }
            }
        }.start();
    }

    @Override
    public void onDownloadStart(String pkgName) {
        // Ids tapped in this list only refresh their row. A download matching mDownloadingBgId
        // instead has the compound drawables of mDownloadLabel cleared.
        if (downloadList.contains(pkgName)) {
            if (bgAdapter != null)
                bgAdapter.refreshItem(pkgName);
        } else if (TextUtils.equals(pkgName, mDownloadingBgId)) {
            mDownloadLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mDownloadLabel.setCompoundDrawablePadding(0);
        }
    }

    @Override
    public void onDownloadProgress(String pkgName, int progress) {
        // Percent text goes to mDownloadLabel only for the mDownloadingBgId download, never for
        // ids tapped here.
        if (!downloadList.contains(pkgName) && TextUtils.equals(pkgName, mDownloadingBgId)) {
            ViewUtils.setText(mDownloadLabel, progress + "%");
        }
    }

    @Override
    public void onDownloadSuccess(String pkgName) {
        // Only packages with the bg_ prefix are handled here.
        if (!pkgName.startsWith("bg_")) {
            return;
        }

        if (TextUtils.equals(pkgName, mDownloadingBgId)) {
            closeDetailView();
        }

        // The repository is reloaded so that the list and adapter reflect the finished download.
        BgRepository.load();
        bgList = BgRepository.getList();
        bgAdapter.setData(bgList);
        bgAdapter.notifyDataSetChanged();

        if (!downloadList.isEmpty()) {
            // The last id is read before the removal. A detail view opens only if the finished
            // package was the most recent tap and none is open yet. For example, with [bg_a,
            // bg_b], bg_a finishing removes bg_a and opens nothing, while bg_b finishing opens
            // bg_b.
            String currentDownloadId = downloadList.get(downloadList.size() - 1);

            downloadList.remove(pkgName);
            if (!isDetailOpened && TextUtils.equals(currentDownloadId, pkgName)) {
                for (BgItem item : bgList) {
                    if (TextUtils.equals(item.id, pkgName)) {
                        BgDownloadInfo config = item.config;
                        if (config != null && config.needDownload)
                            openBackgroundDetail(item, 32);
                        else
                            openBackgroundDetail(item, 16);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadPaused(String pkgName) {
        // Dropping the id means its later completion opens no detail view unless the item is
        // tapped again.
        downloadList.remove(pkgName);
        if (bgAdapter != null)
            bgAdapter.refreshItem(pkgName);
    }

    /**
     * Opens the item whose config id matches, with mode 32 if the config needs a download and 16
     * otherwise. An unknown id, or items without a config, do nothing. The centre comes from the
     * last tap.
     */
    public void selectBgById(String id) {
        BgItem item = null;
        for (BgItem bg : bgList) {
            if (bg.config != null && TextUtils.equals(bg.config.id, id)) {
                item = bg;
                break;
            }
        }
        if (item != null) {
            BgDownloadInfo config = item.config;
            if (config != null && config.needDownload)
                openBackgroundDetail(item, 32);
            else
                openBackgroundDetail(item, 16);
        }
    }

    /**
     * Sets isDetailOpened and passes the id, letter, title, mode and centre to a new
     * FreeBackgroundFragment. The title resource is used when title is null. CENTRE_X is the
     * tapped row's window x plus 32.5dp, and CENTRE_Y is a fixed 105.5dp. For example, at a
     * density of 2, a row at x=100 gives about 165.
     */
    private void openBackgroundDetail(BgItem item, int mode) {
        isDetailOpened = true;
        Bundle b = new Bundle();
        b.putString("BG_ID", item.id);
        b.putString("BG_LETTER", item.letter);
        b.putString("BG_TITLE",
                item.title == null ? getString(item.titleRes) : item.title);
        b.putInt("BG_MODE", mode);
        b.putInt("CENTRE_X", centerLocation[0] + DimenUtils.dpToPx(mContext, 32.5f));
        b.putInt("CENTRE_Y", DimenUtils.dpToPx(mContext, 105.5f));
        c.addFragment(mActivity, FreeBackgroundFragment.class, b, R.id.free_full_bg_fragment, true, false);
    }
}

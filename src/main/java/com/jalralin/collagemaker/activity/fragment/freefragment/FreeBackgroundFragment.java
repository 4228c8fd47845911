/*
 * Drives the background panel of the free-layout collage screen. The bgMode argument picks the
 * panel: 2 shows a blur level seek bar and a thumbnail strip of collage photos, 1 shows solid
 * colors, and 8, 16 or 32 show patterns. Choices go to BgListPresenter and to the container item
 * from FreeItemManager. A gallery picture is resolved on a worker thread and becomes the custom
 * background. When needUnlock and changed are both set, apply shows the unlock view instead of
 * applying. A preference listener clears that lock. Closing always goes through enterCentreMode,
 * and onDestroyView restores the host's back and save buttons.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.adapter.ItemSpaceDecoration;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.ThumbnailAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BackgroundColors;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemBase;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemBase;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.StoreElement;
import unnamed.BackgroundItemProvider;
import unnamed.BgListPresenter;
import unnamed.BgListView;
import unnamed.CircularRevealUtils;
import unnamed.DimenUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.IntentUtils;
import unnamed.RecyclerItemClickListener;
import unnamed.ToastUtils;
import unnamed.EventLogger;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class FreeBackgroundFragment extends BaseMvpFragment<BgListView, BgListPresenter> implements BgListView,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    
    /**
     * The blur mode value. bgMode can also be 1 (color) or 8, 16 and 32 (patterns), as the
     * switches below show.
     */
    private static final int BLUR_MODE_TAG = 2;
    /**
     * onActivityResult only handles results carrying this code.
     */
    private final int mPickImageRequestCode = 5;
    TextView mTitle;
    RelativeLayout colorBarView;
    LinearLayout filterSelected;
    SeekBar mBlurLeverSeekBar;
    RecyclerView mColorSelectorRv;
    RecyclerView mThumbnailRv;
    private View freeBackView;
    private View freeSaveView;
    private ThumbnailAdapter thumbnailAdapter;
    private PatternAdapter patternAdapter;
    private ColorAdapter colorAdapter;
    private LinearLayoutManager colorLayoutManager;
    private ItemSpaceDecoration spaceItemDecoration;
    private int bgMode = BLUR_MODE_TAG;
    /**
     * Origin of the circular reveal, used both to open (onViewCreated) and to close
     * (enterCentreMode).
     */
    private int centreX;
    private int centreY;
    /**
     * The store id checked for locking. It defaults to "A1" when the argument is absent. The color
     * click handler may replace it with a color pack's packageName, and it is the preference key
     * watched in onSharedPreferenceChanged.
     */
    private String bgId;
    private String bgLetter;
    private StoreElement colorItem;
    private StoreElement bgItem;
    /**
     * An adapter position, not a freeItems index: 0 is the gallery entry, then the custom picture
     * if customUri is set, then one entry per item.
     */
    private int selectedThumbnail = -1;
    private boolean isClosing = false;
    /**
     * freeItems and thumbnails are parallel: thumbnails[i] is freeItems[i]'s thumbnail, rebuilt in
     * findSelectedThumbnail.
     */
    private List<FreeGraphicItem> freeItems;
    private ArrayList<Bitmap> thumbnails;

    /**
     * Written on the applyCustomBackground worker thread. While it is non-null, every item
     * position shifts by one.
     */
    private Uri customUri;
    private boolean needUnlock;//是否需要解锁
    /**
     * Set only by a 16 or 32 pattern click. It is saved across recreation and, together with
     * needUnlock, blocks apply.
     */
    private boolean changed;

    /**
     * Switches the container to blur mode and syncs the seek bar to the container's blur level,
     * then builds the thumbnail strip. If a custom background URI already exists, it is applied
     * again, which reruns the loading thread.
     */
    private void showBlurPanel() {
        GraphicItemManager.clearSelection();
        mTitle.setText(R.string.text_blur);
        ViewUtils.setTypeface(mTitle, mContext);

        FreeItemBase gridImageItem = FreeItemManager.getInstance().getContainerItem();
        if (gridImageItem != null) {
            gridImageItem.setBgMode(BLUR_MODE_TAG);
            mBlurLeverSeekBar.setProgress(gridImageItem.getBlurLevel());
            setupThumbnailList();
            filterSelected.setVisibility(View.VISIBLE);
            colorBarView.setVisibility(View.GONE);
            if (gridImageItem.getCustomBgUri() != null) {
                applyCustomBackground(gridImageItem.getCustomBgUri());
            }
        }

        AppLog.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
    }

    /**
     * Storage checks come first; each failure only logs, and the first also shows a toast.
     * ACTION_PICK is tried first, then ACTION_GET_CONTENT. If neither resolves, nothing happens
     * and no message is shown.
     */
    private void selectFromGallery() {
        if (!c.isStorageMounted()) {
            ToastUtils.show(getString(R.string.sd_card_not_mounted_hint), 0);
            AppLog.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
        } else if (!ToastUtils.checkStoragePath(mActivity)) {
            AppLog.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
        } else {
            EventLogger.log("ImageBackgroundFragment:selectFromGallery");
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Checking resolveActivity before starting avoids ActivityNotFoundException when no
            // picker app exists.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivityForResult(intent, mPickImageRequestCode);
            } else {
                EventLogger.log("BlurBackgroundFragment:selectFromGallery");
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    startActivityForResult(intent, mPickImageRequestCode);
                }
            }
        }
    }

    /**
     * Rebuilds thumbnails from freeItems and returns the adapter position of the item that is the
     * container's blur source. Example: with three items and index 1 as the source, it returns 2,
     * or 3 with a custom picture. With no match it returns 0, and with several matches the last
     * wins. thumbnails, freeItems and the container must be non-null.
     */
    private int findSelectedThumbnail() {
        thumbnails.clear();
        int selectedThumbnail = 0;
        for (int i = 0; i < freeItems.size(); i++) {
            thumbnails.add(this.freeItems.get(i).getThumbnail());
            if (this.freeItems.get(i).equals(FreeItemManager.getInstance().getContainerItem().getBlurSourceItem())) {
                // the gallery entry, and the custom picture when present, come before the items
                selectedThumbnail = customUri == null ? i + 1 : i + 2;
            }
        }
        return selectedThumbnail;
    }

    /**
     * isClosing makes the reveal-removal start once, even if apply or cancel is tapped again while
     * it animates. Nothing in this class resets it.
     */
    public void enterCentreMode() {
        if (isClosing) {
            return;
        }
        isClosing = true;
        CircularRevealUtils.removeFragmentWithReveal(mActivity, this, centreX, centreY);
    }

    public boolean isNotBlurMode() {
        return bgMode != BLUR_MODE_TAG;
    }

    /**
     * Returns early while an ImageFreeActivity host is busy or there is no container. The strip is
     * built only when the container has photo items. It gets a fresh thumbnails list and the
     * current free items, and the computed selection is passed to the adapter.
     */
    public void setupThumbnailList() {
        if (mActivity instanceof ImageFreeActivity
                && ((ImageFreeActivity) this.mActivity).isBusy()) {
            return;
        }
        GraphicsItemBase gridContainerItemSelected = FreeItemManager.getInstance().getContainerItem();
        if (gridContainerItemSelected == null) {
            return;
        }
        if (gridContainerItemSelected.hasPhotoItems()) {
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            int itemSpace = DimenUtils.dpToPx(mContext, 15.0F);
            ItemSpaceDecoration itemSpaceDecoration =
                    new ItemSpaceDecoration(itemSpace, itemSpace, itemSpace);
            mThumbnailRv.setLayoutManager(linearLayoutManager);
            mThumbnailRv.addItemDecoration(itemSpaceDecoration);
            thumbnails = new ArrayList<>();
            freeItems = GraphicItemManager.getFreeItems();
            selectedThumbnail = findSelectedThumbnail();
            try {
                thumbnailAdapter = new ThumbnailAdapter(getContext(), thumbnails, customUri, selectedThumbnail);
                mThumbnailRv.setAdapter(thumbnailAdapter);
                // With a custom picture, position 1 is highlighted instead of the computed item
                // selection.
                if (customUri != null) {
                    thumbnailAdapter.updateData(this.thumbnails, 1, this.customUri);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }

            // Maps positions back to items. Position 0 opens the gallery. Without a custom
            // picture, position p is freeItems[p-1]. With one, position 1 is the custom picture
            // and p is freeItems[p-2]; for example, position 3 gives freeItems.get(1).
            new RecyclerItemClickListener(mThumbnailRv) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                    if (position == 0) {
                        FreeBackgroundFragment.this.selectFromGallery();
                    } else {
                        thumbnailAdapter.updateData(FreeBackgroundFragment.this.thumbnails, position, FreeBackgroundFragment.this.customUri);
                        if (customUri == null) {
                            applyFreeItem(freeItems.get(position - 1));
                        } else {
                            if (position == 1) {
                                applyCustomBackground(customUri);
                            } else {
                                applyFreeItem(freeItems.get(position - 2));
                            }
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mPresenter.cancel() runs only when shouldRevertOnExit() is true and the item is still
        // locked; after an unlock, needUnlock is false and the call is skipped.
        if (shouldRevertOnExit()) {
            if (needUnlock) {
                mPresenter.cancel();
            }
        }
        refreshState();
        // Restores the host buttons that the unlock view hides in onClick and checkNeedUnlock.
        ViewUtils.setVisible(freeBackView, true);
        ViewUtils.setVisible(freeSaveView, true);
        EventBus.getDefault().post(new BackgroundEvent(3));
        // Paired with the registration at the end of onViewCreated.
        c.unregisterPreferenceListener(this);
    }

    /**
     * Does the same as tapping btn_cancel.
     */
    public void cancelSelection() {
        mPresenter.cancel();
        this.enterCentreMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.log("TesterLog-Background", "选图做自定义背景");
        if (requestCode == mPickImageRequestCode) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        // Grants read access on the picked URI to the named package. If the grant
                        // throws, the URI is passed through UriUtils.convertUri before use.
                        getContext().grantUriPermission(
                                "com.inshot.neonphotoeditor",
                                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uri = UriUtils.convertUri(uri);
                    }
                    applyCustomBackground(uri);
                } else {
                    ToastUtils.show(getString(R.string.open_image_failed_hint), 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // Same gate as checkNeedUnlock. Hiding the host's back and save buttons keeps them
                // out of reach while the unlock view is up.
                if (needUnlock && changed) {
                    showUnlockView(bgItem, getString(R.string.bg_count_desc, bgItem.itemCount));
                    ViewUtils.setVisibility(freeBackView, View.INVISIBLE);
                    ViewUtils.setVisibility(freeSaveView, View.INVISIBLE);
                } else {
                    mPresenter.apply();
                    enterCentreMode();
                }
                break;
            case R.id.btn_cancel:
                mPresenter.cancel();
                enterCentreMode();
                break;
            case R.id.select_customBgImage:
                selectFromGallery();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only drags by the user are handled. setProgress calls from updateBlurLevel and
        // showBlurPanel report fromUser false, so they do not loop back here. Progress ranges from
        // 0 to 4 because of setMax(4).
        if (fromUser) {
            updateBlurLevel(progress);
            AppPreferences.setBlurLevel(mContext, progress);
            AppLog.log("TesterLog-Blur BG", "调节模糊等级：" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Either key clears needUnlock. A change to the key named by bgId does it, and so does a
        // change to SubscribePro while c.i(mContext) is true. Since the color handler may have
        // swapped bgId to a pack name, that pack's key is the one watched after a locked color
        // tap.
        if (TextUtils.equals(key, bgId)) {
            needUnlock = false;
            refreshState();
            ViewUtils.setVisible(freeBackView, true);
            ViewUtils.setVisible(freeSaveView, true);
        } else if (TextUtils.equals(key, "SubscribePro") && c.i(mContext)) {
            needUnlock = false;
            refreshState();
            ViewUtils.setVisible(freeBackView, true);
            ViewUtils.setVisible(freeSaveView, true);
        }
    }

    /**
     * Returns true when the caller may go on. It returns false after showing the unlock view when
     * a locked item was changed.
     */
    public boolean checkNeedUnlock() {
        if (needUnlock && changed) {
            showUnlockView(bgItem, getString(R.string.bg_count_desc, bgItem.itemCount));
            ViewUtils.setVisibility(freeBackView, View.INVISIBLE);
            ViewUtils.setVisibility(freeSaveView, View.INVISIBLE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing once detached. -1 is still sent to the presenter but leaves the seek bar as it
     * is.
     */
    private void updateBlurLevel(int blurLevel) {
        if (getActivity() == null) {
            return;
        }
        mPresenter.setBlurLevel(blurLevel);
        if (blurLevel != -1) {
            mBlurLeverSeekBar.setProgress(blurLevel);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Only the changed flag survives recreation. onViewStateRestored reads it back.
            outState.putBoolean("mChanged", changed);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            changed = savedInstanceState.getBoolean("mChanged");
        }
    }

    @Override
    protected BgListPresenter createPresenter() {
        // bgId is whatever the field holds when this runs; onViewCreated assigns it from the
        // arguments before calling super.
        return new BgListPresenter((ImageFreeActivity) getActivity(), bgId);
    }

    /**
     * Loading is shown on the calling thread. The worker resolves a file path, stores the new URI
     * on the container and in customUri, and rebuilds the background. UI updates, hideLoading and
     * refresh are then posted to the UI thread. An empty path or an out-of-memory error instead
     * calls onCustomImageFailed from the worker thread.
     */
    private void applyCustomBackground(final Uri uri) {
        AppLog.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        ((ImageFreeActivity) mActivity).showLoading();
        new Thread() {
            @Override
            public void run() {
                try {
                    String path = BitmapUtils.getPath(mContext, uri);
                    FreeItemBase mFreeGridContainerItem =
                            FreeItemManager.getInstance().getContainerItem();
                    if (!TextUtils.isEmpty(path)) {
                        final Uri newUri = UriUtils.fromPath(path);
                        mFreeGridContainerItem.setCustomBgUri(newUri);
                        customUri = newUri;
                        mFreeGridContainerItem.updateBackground();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.log("FreeBackgroundFragment", "onSelectPhoto");
                                if (thumbnailAdapter != null) {
                                    thumbnailAdapter.updateData(thumbnails, 1, customUri);
                                }
                                updateCustomThumbnail(newUri, true);
                                ((ImageFreeActivity) mActivity).hideLoading();
                                mPresenter.refresh();
                            }
                        });
                    } else {
                        ((ImageFreeActivity) mActivity).onCustomImageFailed();
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    ((ImageFreeActivity) mActivity).onCustomImageFailed();
                }
            }
        }.start();
    }

    /**
     * Acts only in blur mode. After the presenter selects the item, the highlight is recomputed.
     * thumbnailAdapter must already exist.
     */
    public void applyBackgroundItem(GraphicsItem freeBgItem) {
        if (mPresenter != null) {
            if (bgMode == BLUR_MODE_TAG) {
                mPresenter.selectItem(freeBgItem);
                selectedThumbnail = findSelectedThumbnail();
                thumbnailAdapter.updateData(this.thumbnails, selectedThumbnail, this.customUri);
            }
        }
    }

    public void updateCustomThumbnail(Uri uri, boolean fromCamera) {
        AppLog.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
        // The photo panel shows only when the URI's path points to an existing file; otherwise the
        // color bar is shown.
        if (uri != null && UriUtils.isFileExists(uri.getPath())) {
            filterSelected.setVisibility(View.VISIBLE);
            colorBarView.setVisibility(View.GONE);
        } else {
            showColorBar();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Missing arguments fall back to blur mode, centre 0,0 and bgId "A1".
        if (getArguments() != null) {
            bgMode = getArguments().getInt("BG_MODE", BLUR_MODE_TAG);
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
            bgId = getArguments().getString("BG_ID", "A1");
            bgLetter = getArguments().getString("BG_LETTER");
        }
        // When c.i(mContext) is false, the store item for bgId is looked up. needUnlock is set
        // when c.c(mContext, packageName) returns true for it.
        if (!c.i(mContext)) {
            bgItem = StoreDataManager.getInstance().getBgItem(bgId);

            if (bgItem != null && c.c(mContext, bgItem.packageName)) {
                needUnlock = true;
            }
        }

        super.onViewCreated(view, savedInstanceState);

        AppLog.log("FreeBackgroundFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
        AppLog.log("FreeBackgroundFragment", "isGridContainerItemValid=" + GraphicItemManager.isGridContainerItemValid());

        freeBackView = mActivity.findViewById(R.id.free_back);
        freeSaveView = mActivity.findViewById(R.id.free_save);

        // Both panels get the same fixed 109dp height, so switching between them does not change
        // the layout height.
        ViewGroup.LayoutParams filterLayoutParams  = filterSelected.getLayoutParams();
        filterLayoutParams.height = DimenUtils.dpToPx(mContext, 109.0F);
        filterSelected.setLayoutParams(filterLayoutParams);

        ViewGroup.LayoutParams colorLayoutParams = colorBarView.getLayoutParams();
        colorLayoutParams.height = DimenUtils.dpToPx(mContext, 109.0F);
        colorBarView.setLayoutParams(colorLayoutParams);

        mBlurLeverSeekBar.setMax(4);
        // A container item is required here, unlike the null-checked paths elsewhere.
        mBlurLeverSeekBar.setProgress(FreeItemManager.getInstance().getContainerItem().getBlurLevel());
        colorLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        int itemSpace = DimenUtils.dpToPx(mContext, 10.0F);
        spaceItemDecoration = new ItemSpaceDecoration(itemSpace, itemSpace, itemSpace);
        mColorSelectorRv.setLayoutManager(colorLayoutManager);
        mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

        new RecyclerItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Clicks in blur mode (2) do nothing. In mode 1, unLock is false only for a color
                // in a pack whose c.c check is true while c.i is false.
                boolean unLock = true;
                switch (bgMode) {
                    case BLUR_MODE_TAG:
                        break;
                    case 1:
                        ColorAdapter.ColorViewHolder vh = (ColorAdapter.ColorViewHolder) holder;
                        if (vh != null && vh.getColorItem() != null) {
                            String colorName = vh.getColorItem().getColor();
                            // a color from a still locked palette needs unlocking first
                            unLock = c.i(mContext)
                                    || (!(BackgroundColors.MORANDI_COLORS.contains(colorName) && c.c(mContext, "color_morandi"))
                                    && !(BackgroundColors.TRENDY_COLORS.contains(colorName) && c.c(mContext, "color_trendy")));

                            // Example: a locked Morandi color sets colorItem to that pack, swaps
                            // bgId to its packageName and shows the unlock view. The break then
                            // leaves the switch, so no color is set and the selection does not
                            // move. If the pack is not found, the color is applied anyway.
                            if (!unLock) {
                                if (BackgroundColors.MORANDI_COLORS.contains(colorName)) {
                                    colorItem = BackgroundItemProvider.findItem("color_morandi");
                                } else if (BackgroundColors.TRENDY_COLORS.contains(colorName)) {
                                    colorItem =  BackgroundItemProvider.findItem("color_trendy");
                                }
                                if (colorItem != null) {
                                    bgId = colorItem.packageName;
                                    showUnlockView(colorItem, colorItem.itemCount + getString(R.string.color));
                                    break;
                                }
                            }
                            refreshState();
                            mPresenter.setBgColor(Color.parseColor(colorName));
                        }

                        colorAdapter.setSelectedPosition(position);

                        break;
                    // Pattern modes 16 and 32 read the pattern URI from the item view's tag and
                    // mark changed, which arms the unlock gate. Mode 8 selects by position and
                    // leaves changed untouched.
                    case 16:
                    case 32:
                        changed = true;
                        patternAdapter.setSelectedPosition(position);
                        mPresenter.setPattern(bgMode, (Uri) holder.itemView.getTag());
                        break;
                    case 8:
                        patternAdapter.setSelectedPosition(position);
                        mPresenter.selectPattern(position);
                        break;
                }
            }
        };
        switch (bgMode) {
            case BLUR_MODE_TAG:
                showBlurPanel();
                break;
            case 1:   // 纯色背景
                colorAdapter = new ColorAdapter(mContext, true, false);
                colorAdapter.setCompactMode(true);
                spaceItemDecoration.setIncludeEdge(true);
                mColorSelectorRv.addItemDecoration(spaceItemDecoration);
                mColorSelectorRv.setAdapter(colorAdapter);
                mTitle.setText(R.string.color);
                ViewUtils.setTypeface(mTitle, mContext);

                showColorBar();

                if (colorAdapter != null) {
                    FreeItemBase freeCollageItem = FreeItemManager.getInstance().getContainerItem();
                    // The current color is preselected only when the container is already in color
                    // mode, and the list scrolls to it; otherwise nothing is selected.
                    if (freeCollageItem != null && freeCollageItem.getBgMode() == 1) {
                        colorAdapter.setSelectedColor(ViewUtils.toColorString(freeCollageItem.getBgColor()));
                        IntentUtils.smoothScrollToPosition(mContext,
                                2, colorLayoutManager, colorAdapter.getSelectedPosition());
                    } else {
                        colorAdapter.setSelectedPosition(-1);
                    }
                }
                AppLog.log("TesterLog-Blur BG", "点击切换到颜色背景");
                break;
            case 8:
            case 16:
            case 32:
                AppLog.log("TesterLog-Collage", "点击切换到背景图案界面");
                mColorSelectorRv.addItemDecoration(spaceItemDecoration);
                FreeItemBase freeCollageItem = FreeItemManager.getInstance().getContainerItem();
                Uri savedBgUri = null;

                // The saved URI goes to the adapter only when the container already has a pattern
                // or custom-picture background.
                if (freeCollageItem != null
                        && (freeCollageItem.isPatternBg() || freeCollageItem.isCustomPictureBg())) {
                    savedBgUri = freeCollageItem.getBgUri();
                }

                patternAdapter = new PatternAdapter(mContext, bgId, savedBgUri, this.bgLetter);
                mColorSelectorRv.setAdapter(patternAdapter);
                showColorBar();
                break;
        }

        int statusBarHeight = DimenUtils.getStatusBarHeight(mContext);
        // The reveal starts from centreX and centreY, adjusted by the status bar height.
        CircularRevealUtils.startRevealAnimation(view, centreX, centreY, statusBarHeight);
        c.registerPreferenceListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    /**
     * Null items are ignored. The highlight is recomputed only in blur mode after the strip has
     * been built.
     */
    public void updateSelectedItem(FreeGraphicItem item) {
        if (item == null) {
            return;
        }
        if (bgMode == BLUR_MODE_TAG) {
            if (mThumbnailRv != null) {
                if (thumbnails != null) {
                    selectedThumbnail = findSelectedThumbnail();
                    thumbnailAdapter.updateData(this.thumbnails, selectedThumbnail, this.customUri);
                }
            }
        }
    }

    private void showColorBar() {
        colorBarView.setVisibility(View.VISIBLE);
        filterSelected.setVisibility(View.GONE);
    }

    /**
     * Makes the item the selected graphic and the container's blur source, then rebuilds the
     * background, refreshes the presenter and requests a new frame.
     */
    private void applyFreeItem(FreeGraphicItem item) {
        GraphicsItemManager.getInstance().setSelectedItem(item);
        FreeItemBase freeCollageItem = FreeItemManager.getInstance().getContainerItem();
        freeCollageItem.setBlurSourceItem(item);
        freeCollageItem.updateBackground();
        mPresenter.refresh();
        requestRender();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blur_color_layout;
    }

    @Override
    protected String getFragmentName() {
        return "FreeBackgroundFragment";
    }

}

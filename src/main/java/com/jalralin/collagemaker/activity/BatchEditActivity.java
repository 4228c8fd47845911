/*
 * Runs the multi-photo fit editing screen: it reads the chosen image paths from saved state or the
 * launching intent, passes them to GlItemManager for loading, and sets up a seek bar that scales
 * the preview, a horizontal preview list and a horizontal background list. Presenter callbacks
 * such as onImagesLoaded, onImagesDeleted and the progress pair update these views.
 * StoreDataManager download callbacks reload the background list and may open the background panel
 * for a finished download. The download callbacks, openBackgroundFragment and the BackgroundEvent
 * handler share the mOpeningBackground flag and the mPendingBgIds list. Save checks any open
 * background or filter panel before it starts BatchResultActivity with the selected paths and
 * finishes.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.SpeedRecyclerConfig;
import com.jalralin.baseutils.widget.SpeedRecyclerView;
import com.jalralin.collagemaker.activity.adapter.BgListAdapter;
import com.jalralin.collagemaker.activity.adapter.CustomLinearLayoutManager;
import com.jalralin.collagemaker.activity.adapter.ItemSpaceDecoration;
import com.jalralin.collagemaker.activity.adapter.SpeedListAdapter;
import com.jalralin.collagemaker.activity.fragment.batchfragment.BatchBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.batchfragment.BatchFilterFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.widget.BatchLayoutView;
import com.jalralin.collagemaker.activity.widget.BatchToolsMenuLayout;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.appdata.AppDataStore;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ResultAction;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;
import com.jalralin.collagemaker.photoproc.glitems.GlItemView;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.store.StoreCategoryFragment;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.jalralin.collagemaker.store.StoreDownloadFragment;
import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BgItem;
import unnamed.BgRepository;
import unnamed.BundleBuilder;
import unnamed.BannerAdManager;
import unnamed.BatchEditPresenter;
import unnamed.BatchEditView;
import unnamed.AdUtils;
import unnamed.AppLog;
import unnamed.ClickUtils;
import unnamed.EventLogger;
import unnamed.IntentUtils;
import unnamed.ToastUtils;
import unnamed.UriUtils;
import unnamed.ViewUtils;
import unnamed.DimenUtils;

public class BatchEditActivity extends BaseMvpActivity<BatchEditView, BatchEditPresenter>
        implements BatchEditView, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StoreDataManager.DownloadListener {
    /**
     * View fields are package-private so that BatchEditActivity_ViewBinding, in the same package,
     * can assign and clear them.
     */
    BatchToolsMenuLayout mBatchToolsMenuLayout;
    LinearLayout mBtnBack;
    FrameLayout mBtnSave;
    TextView mEditPage;
    SpeedRecyclerView mSpeedRecyclerView;
    GlItemView mGlItemView;
    BatchLayoutView mFitLayoutView;
    SeekBar mSeekBar;
    /**
     * Set to true on the first user drag of the seek bar and never reset in this class.
     */
    private boolean mProgressChanged = false;
    CustomLinearLayoutManager mLayoutManager;
    AppCompatImageView mBtnFilter;
    TextView mTvFilter;

    RecyclerView mBgRecyclerView;

    BgListAdapter mBgAdapter;
    private List<BgItem> mBgItems;

    ViewGroup mBannerAdLayout;
    /**
     * True from openBackgroundFragment until the next BackgroundEvent; while set, a finished
     * download does not open another background panel.
     */
    private boolean mOpeningBackground;
    SpeedListAdapter mSpeedAdapter;
    /**
     * Only index 0 is read, as the x base for the background panel's CENTRE_X.
     */
    int[] mViewLocation = new int[2];
    /**
     * Background product ids awaiting download; the last entry is treated as the most recent
     * request when a download succeeds.
     */
    List<String> mPendingBgIds = IntentUtils.createList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected String getLogTag() {
        return "BatchEditActivity";
    }

    @Override
    protected BatchEditPresenter createPresenter() {
        return new BatchEditPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d("BatchEditActivity", "BatchEditActivity=" + this);

        // When the base class reports a recreated activity, all view and list setup below is
        // skipped.
        if (mIsRecreated) {
            return;
        }
        TextView button = findViewById(R.id.tv_save);
        ViewUtils.applyTouchListener(button, this);

        mEditPage.setText(R.string.multi_fit);
        // On a screen exactly 480 px wide the page title is capped at 160 px so it does not crowd
        // the toolbar.
        if (DimenUtils.getDisplayMetrics(getApplicationContext()).widthPixels == 480) {
            mEditPage.setMaxWidth(160);
        }
        mEditPage.setTypeface(ViewUtils.getTypeface(this));

        ViewUtils.setClickListener(mTvFilter, this);
        // The stored scale is restored only when coming back from the result page; any other
        // launch starts the slider at 0.
        if (getIntent() != null
                && getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false)) {
            mSeekBar.setProgress(AppPreferences.getGlScaleProgress(this));
        } else {
            mSeekBar.setProgress(0);
        }
        mSeekBar.setOnSeekBarChangeListener(this);

        ArrayList<String> resolvedFilePaths = getFilePaths(savedInstanceState);
        // Only used for the log line: -1 marks a null list, distinct from an empty one (0).
        int fileCount = resolvedFilePaths == null ? -1 : resolvedFilePaths.size();
        AppLog.d("BatchEditActivity", "filePaths=" + resolvedFilePaths + ", size=" + fileCount);

        // A null or empty path list is handled like deleted images, sending the user back to image
        // selection.
        if (resolvedFilePaths == null || resolvedFilePaths.size() == 0) {
            onImagesDeleted();
        } else {
            // Each fresh load clears the stored custom background before the images are loaded.
            AppPreferences.setCustomBackground(this, null);
            // Draw area comes from GlItemUtils.getRect with a factor of 1.0, and the images are
            // loaded into it with a value of 0.0.
            Rect drawArea = GlItemUtils.getRect(this, 1.0f);
            GlItemManager.getInstance().loadImages(drawArea, resolvedFilePaths, 0.0f);
            // The null checks let the layout omit any of these buttons without a crash.
            if (mBtnSave != null) {
                mBtnSave.setOnClickListener(this);
            }
            if (mBtnBack != null) {
                mBtnBack.setOnClickListener(this);
            }
            if (mBtnFilter != null) {
                mBtnFilter.setOnClickListener(this);
            }

            mSpeedAdapter = new SpeedListAdapter(this);
            mSpeedRecyclerView.setItemViewCacheSize(4);
            mLayoutManager = new CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            mSpeedRecyclerView.setLayoutManager(mLayoutManager);
            mSpeedRecyclerView.setAdapter(mSpeedAdapter);
            // While the preview list is moving (any state but idle), the adapter is told, the seek
            // bar is disabled and the background list is made unclickable; all three are restored
            // on idle.
            mSpeedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    boolean isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                    mSpeedAdapter.setScrolling(isScrolling);
                    mSeekBar.setEnabled(!isScrolling);

                    mBgRecyclerView.setClickable(!isScrolling);
                }
            });

            SpeedRecyclerConfig speedConfig = new SpeedRecyclerConfig();
            speedConfig.setEnabled(false);
            speedConfig.setCurrentItemPos(0);
            speedConfig.attachToRecyclerView(mSpeedRecyclerView);
            // The repository is loaded before its items are read, so mBgItems reflects the current
            // store content.
            BgRepository.load();
            mBgItems = BgRepository.getBgItems();

            mBgRecyclerView.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            int itemSpace = DimenUtils.dpToPx(this, 10.0f);
            // The same 10 dp value, converted to pixels, is passed for all three spacing
            // arguments.
            mBgRecyclerView.addItemDecoration(new ItemSpaceDecoration(itemSpace, itemSpace, itemSpace));
            mBgAdapter = new BgListAdapter(this, mBgItems);
            mBgAdapter.refreshItems();

            // A fresh launch resets the background colour to "White"; returning from the result
            // page keeps the previous colour.
            if (getIntent() == null || !getIntent().getBooleanExtra(
                    "EXTRA_KEY_FROM_RESULT_PAGE", false)) {
                AppPreferences.setBgColor(this, "White");
            }

            // findSelectedBgIndex needs mBgItems set above; it returns -1 when the last chosen id
            // is not in the list.
            mBgAdapter.setSelectedPosition(findSelectedBgIndex());
            mBgRecyclerView.setAdapter(mBgAdapter);

            new BgRecyclerHelper(this, mBgRecyclerView);

            StoreDataManager.getInstance().addListener(this);
        }
    }

    /**
     * Saved instance state wins; the intent's EXTRA_KEY_LIST_PATHS is used only when the restored
     * list is null or empty, so the result may still be null.
     */
    protected ArrayList<String> getFilePaths(
            final Bundle savedInstanceState) {
        AppLog.d("BatchEditActivity", "getFilePaths, savedInstanceState=" + savedInstanceState);
        ArrayList<String> filePaths = AppDataStore.restoreFilePaths(savedInstanceState);
        AppLog.d("BatchEditActivity", "restoreFilePaths:" + filePaths);
        boolean fromSavedInstanceState = filePaths != null && filePaths.size() > 0;

        if (!fromSavedInstanceState) {
            AppLog.d("BatchEditActivity", "from savedInstanceState get file paths failed");
            filePaths = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        }

        return filePaths;
    }

    /**
     * Called after loading: re-reads the stored scale, re-marks the last chosen background, and
     * binds a new SpeedListAdapter in place of the one created in onCreate.
     */
    @Override
    public void onImagesLoaded(ArrayList<String> filePaths) {
        mSeekBar.setProgress(AppPreferences.getGlScaleProgress(this));
        refreshBgSelection(findSelectedBgIndex());
        mSpeedAdapter = new SpeedListAdapter(this);
        mSpeedRecyclerView.setAdapter(mSpeedAdapter);
    }

    @Override
    public void showProgress(String message) {
        mFitLayoutView.showProgress(message);
    }

    @Override
    public void hideProgress() {
        mFitLayoutView.hideProgress();
    }

    @Override
    public void onImagesDeleted() {
        AppLog.d("BatchEditActivity", "图片被删除，返回选图页");
        // Returns to the picker with true, then shows the no-images toast for 3000 ms placed 50 dp
        // from its anchor edge.
        BatchUtils.backToSelect(this,
                true);
        ToastUtils.show(getString(R.string.no_images_hint),
                3000, DimenUtils.dpToPx(this, 50.0f));
    }

    @Override
    public void onDownloadSuccess(String productId) {
        // Only products whose id starts with "bg_" touch the background list; all other downloads
        // are ignored here.
        if (productId.startsWith("bg_")) {
            BgRepository.load();
            mBgItems = BgRepository.getBgItems();

            // The adapter gets the freshly loaded list so a downloaded item's state shows without
            // restarting the screen.
            mBgAdapter.setItems(mBgItems);
            mBgAdapter.refreshItems();
            mBgAdapter.notifyDataSetChanged();
            if (mPendingBgIds.size() > 0) {
                // The newest pending id is read before this product is removed. Example: pending
                // [bg_a, bg_b]; bg_a finishing leaves [bg_b] and opens nothing, while bg_b
                // finishing later matches and opens its panel.
                String activeDownloadId = mPendingBgIds.get(mPendingBgIds.size() - 1);
                mPendingBgIds.remove(productId);
                if (!mOpeningBackground && TextUtils.equals(activeDownloadId, productId)) {
                    for (BgItem items : mBgItems) {
                        if (TextUtils.equals(items.id, productId)) {
                            // Pro backgrounds open in mode 32, others in mode 16; the loop stops
                            // at the first item whose id matches.
                            if (items.config != null && items.config.isPro) {
                                openBackgroundFragment(items, 32);
                            } else {
                                openBackgroundFragment(items, 16);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(String productId) {
    }

    @Override
    public void onDownloadPaused(String productId) {
        // Only downloads this screen is waiting for update the adapter's download state.
        if (mPendingBgIds.contains(productId)) {
            if (mBgAdapter != null) {
                mBgAdapter.updateDownloadState(productId);
            }
        }
    }

    @Override
    public void refreshSpeedAdapter() {
        if (mSpeedAdapter != null) {
            mSpeedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when ClickUtils refuses the "sclick:button-click" key, which guards
        // all three buttons at once.
        if (!ClickUtils.isClickAllowed("sclick:button-click")) {
            return;
        }
        int viewId = v.getId();

        switch (viewId) {
            case R.id.btn_back:
                AppLog.d("TesterLog-Image Edit", "点击Back按钮");
                BatchUtils.backToSelect(this, true);
                break;
            case R.id.btn_filter: {
                ViewUtils.logEvent(this, "Click_BottomMenu_Multifit", "Filter");

                hideProLayout();
                BundleBuilder bundle = new BundleBuilder();
                // The panel gets the button centre as its origin, e.g. left 100 and width 60 give
                // CENTRE_X 130; CENTRE_Y adds 50 dp to the vertical centre.
                bundle.putInt("CENTRE_X", v.getLeft() + v.getWidth() / 2);
                bundle.putInt("CENTRE_Y", v.getTop() + v.getHeight() / 2 + DimenUtils.dpToPx(this, 50.0f));
                c.showFragment(this,
                        BatchFilterFragment.class,
                        bundle.build(),
                        false,
                        true,
                        false);
                break;
            }
            case R.id.btn_save: {
                AppLog.d("TesterLog-Save", "点击保存图片按钮");
                EventLogger.log("MultiFit:Save");
                BatchBackgroundFragment backgroundFragment
                        = (BatchBackgroundFragment)
                        c.findFragment(this,
                                BatchBackgroundFragment.class);
                // An open background or filter panel can stop the save when its checkNeedPay
                // returns false; the background panel is checked first.
                if (backgroundFragment != null && !backgroundFragment.checkNeedPay()) {
                    return;
                }
                BatchFilterFragment filterFragment = (BatchFilterFragment) c.findFragment(this,
                        BatchFilterFragment.class);
                if (filterFragment != null && !filterFragment.checkNeedPay()) {
                    return;
                }
                // Nothing happens while BatchUtils reports busy; otherwise the selected paths go
                // to BatchResultActivity and this screen finishes, so back from the result does
                // not return here.
                if (!BatchUtils.isBusy()) {
                    ViewUtils.logResultAction(this,
                            ResultAction.SAVE);
                    Intent intent = new Intent();
                    ArrayList<String> filePaths = GlItemUtils.getSelectedPaths();
                    AppLog.d("BatchEditActivity", "showImageResultActivity-filePaths=" + filePaths);
                    intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
                    intent.setClass(this, BatchResultActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }

    protected void hideProLayout() {
        View editorProLayout = this.findViewById(R.id.editor_pro_layout);

        if (editorProLayout != null) {
            editorProLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreviewManager.resume();
        BannerAdManager.getInstance().resume(mBannerAdLayout);
        AdUtils.resumeAds(1);
        CardAdManager.getInstance().resumeCard(4);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewUtils.logScreen(this, "MultiFit编辑页显示");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreviewManager.pause();
        BannerAdManager.getInstance().pause();
        AdUtils.pauseAds();
        CardAdManager.getInstance().pauseCard(4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGlItemView != null) {
            mGlItemView.recycle();
        }
        StoreDataManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back first dismisses a showing subscribe dialog, then
        // lets store pages pop normally, hands back to the background panel, or applies the filter
        // panel's pending filter, in that order of priority.
        if (c.getBackStackCount(this) != 0) {
            SubscribeProFragment fragment = (SubscribeProFragment)
                    c.findFragment(this, SubscribeProFragment.class);
            if (fragment != null && fragment.isShowing()) {
                fragment.dismiss();
                return;
            }
            if (c.isFragmentShown(this, StoreCategoryFragment.class)
                    || c.isFragmentShown(this, StoreDownloadFragment.class)
                    || c.isFragmentShown(this, StoreDetailFragment.class)) {
                super.onBackPressed();
            } else if (c.isFragmentShown(this, BatchBackgroundFragment.class)) {
                ((BatchBackgroundFragment)
                        c.findFragment(this, BatchBackgroundFragment.class)).handleBackPressed();
            } else if (c.isFragmentShown(this, BatchFilterFragment.class)) {
                ((BatchFilterFragment) c.findFragment(this, BatchFilterFragment.class)).applyPendingFilter();
            } else {
                super.onBackPressed();
            }
        } else {
            EventLogger.log("MultiFit:KeyDown");
            if (BatchUtils.backToSelect(this,
                    false)) {
                AppLog.d("BatchEditActivity", "MultiFit onBackPressed exit");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d("TesterLog-Background", "选图做自定义背景");
        // Request code 5 matches the pick started in pickCustomBackground; a result with no data
        // falls through to the superclass.
        if (requestCode == 5 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // If granting read permission throws, the URI is passed through
                    // UriUtils.convertUri and the copy still goes ahead.
                    grantUriPermission("com.inshot.neonphotoeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = UriUtils.convertUri(uri);
                }

                AppLog.d("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
                // The copy runs in CustomBgCopyTask with the granted or converted URI.
                new CustomBgCopyTask(this, uri).start();
            } else {
                String text = getResources().getString(R.string.open_image_failed_hint);
                Toast.makeText(this, text,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) { // fromUser是否是手动触发
            AppLog.d("BatchEditActivity", "调节预览图大小：" + progress);
            AppPreferences.getPreferences(this).edit().putInt("GlScaleProgress",
                    progress).apply();
            if (!mProgressChanged) {
                mProgressChanged = true;
            }
            // Progress maps linearly to scale, e.g. 45 gives 0.45 and 100 gives 1.0.
            PreviewManager.setScale((float) progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onFilterSelected(String productId, int resId) {
    }

    /**
     * Mode 3 looks up a background by its config id and opens the background panel for it; mode 1
     * forwards the id to the filter panel only if that panel is showing; other modes do nothing.
     */
    public void handleFragmentAction(int mode, String id) {
        if (mode == 3) {
            BgItem selectedItem = null;
            for (BgItem item : mBgItems) {
                // Matches on config.id, while the bundle below carries the item's own id; items
                // without a config are skipped.
                if (item.config != null && TextUtils.equals(item.config.id, id)) {
                    selectedItem = item;
                    break;
                }
            }

            if (selectedItem != null) {
                Bundle bundle = new Bundle();
                bundle.putString("BG_ID", selectedItem.id);
                bundle.putString("BG_LETTER", selectedItem.letter);
                String title = selectedItem.title != null
                        ? selectedItem.title
                        : getString(selectedItem.titleRes);
                bundle.putString("BG_TITLE", title);
                // Same mode rule as onDownloadSuccess: 32 for pro configs, 16 otherwise.
                int layoutMode = selectedItem.config != null && selectedItem.config.isPro
                        ? 32
                        : 16;
                bundle.putInt("BG_MODE", layoutMode);
                bundle.putInt("CENTRE_X", mViewLocation[0]
                        + DimenUtils.dpToPx(this, 32.5f));
                bundle.putInt("CENTRE_Y", DimenUtils.dpToPx(this, 93.0f));
                c.showFragment(this,
                        BatchBackgroundFragment.class,
                        bundle,
                        false,
                        true,
                        false);
            }
        } else if (mode == 1) {
            BatchFilterFragment batchFilterFragment = (BatchFilterFragment) c.findFragment(this,
                    BatchFilterFragment.class);
            if (batchFilterFragment != null && batchFilterFragment.isShowing()) {
                batchFilterFragment.selectFilterByName(id);
            }
        }
    }

    @Subscribe
    public void onEvent(BackgroundEvent event) {
        // Each BackgroundEvent clears the flag, whether or not the background changed.
        mOpeningBackground = false;
        if (event.isChanged()) {
            refreshBgSelection(findSelectedBgIndex());
        }
    }

    /**
     * Builds the same bundle as the mode 3 path in handleFragmentAction, using the caller's mode
     * instead of deriving it.
     */
    private void openBackgroundFragment(BgItem selectedItem, int mode) {
        // Cleared when the panel closes (its BackgroundEvent), so a later download opens it again.
        mOpeningBackground = true;
        Bundle bundle = new Bundle();
        bundle.putString("BG_ID", selectedItem.id);
        bundle.putString("BG_LETTER", selectedItem.letter);
        String title = selectedItem.title != null
                ? selectedItem.title
                : getString(selectedItem.titleRes);
        bundle.putString("BG_TITLE", title);
        bundle.putInt("BG_MODE", mode);
        // The panel origin is mViewLocation[0] plus a 32.5 dp offset, at a fixed height of 93 dp.
        bundle.putInt("CENTRE_X", mViewLocation[0]
                + DimenUtils.dpToPx(this, 32.5f));
        bundle.putInt("CENTRE_Y", DimenUtils.dpToPx(this, 93.0f));
        c.showFragment(this,
                BatchBackgroundFragment.class,
                bundle,
                false,
                true,
                false);
    }

    /**
     * Linear scan for the stored last background id; the first match wins and -1 means no match,
     * which the adapter receives as its selected position.
     */
    final int findSelectedBgIndex() {
        String id = AppPreferences.getLastBgId(this);

        for (int i = 0; i < mBgItems.size(); i++) {
            if (TextUtils.equals(id, mBgItems.get(i).id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sets the selection and redraws the whole list, since the previously selected row also needs
     * redrawing.
     */
    private void refreshBgSelection(int position) {
        mBgAdapter.setSelectedPosition(position);
        mBgAdapter.notifyDataSetChanged();
    }

    /**
     * Stops with a toast if storage is not mounted, or silently (apart from a log) if the storage
     * path check fails.
     */
    final void pickCustomBackground() {
        if (!c.isStorageMounted()) {
            ToastUtils.show(getString(R.string.sd_card_not_mounted_hint), Toast.LENGTH_SHORT);
            AppLog.d("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
            return;
        } else if (!ToastUtils.checkStoragePath(this)) {
            AppLog.d("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
            return;
        }
        Intent intent = IntentUtils.createIntent(Intent.ACTION_PICK, "image/*");

        // ACTION_PICK is tried first and ACTION_GET_CONTENT is the fallback; if neither resolves
        // to an activity nothing is started and the user gets no feedback.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 5);
            return;
        } else {
            Intent innerIntent = IntentUtils.createIntent(Intent.ACTION_GET_CONTENT, "image/*");
            if (innerIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(innerIntent, 5);
            }
        }
    }
}

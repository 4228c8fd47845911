/*
 * Full-screen panel, opened with a circular reveal from the point given in its arguments, that
 * sets the background of every item in GlItemUtils. Depending on the BG_MODE argument read in
 * onViewCreated, the user picks a blur level, a custom gallery image, a solid colour or a pattern.
 * Most choices go to the presenter (setBlurLevel, applyColor, applyPattern, selectPattern);
 * deleting the custom image resets each GlItem directly. Lock state is set once in onViewCreated
 * and cleared only by onSharedPreferenceChanged, and while locked and changed, Apply shows the
 * unlock view instead of closing. Cancel, Back and Apply all close through requestApply, and
 * onDestroyView restores the host toolbar and posts a BackgroundEvent.
 */
package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.adapter.ItemSpaceDecoration;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BackgroundColors;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.jalralin.collagemaker.photoproc.glitems.GlItem;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.inshot.neonphotoeditor.R;

import unnamed.BatchBackgroundPresenter;
import unnamed.BatchBackgroundView;
import unnamed.StoreElement;
import unnamed.BackgroundItemProvider;
import unnamed.BitmapUtils;
import unnamed.CircularRevealUtils;
import unnamed.AppLog;
import unnamed.DimenUtils;
import unnamed.IntentUtils;
import unnamed.LanguageUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.RecyclerItemClickListener;
import unnamed.EventLogger;
import unnamed.ToastUtils;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class BatchBackgroundFragment extends BaseBatchFragment<BatchBackgroundView, BatchBackgroundPresenter>
        implements BatchBackgroundView,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    @BindView(R.id.select_customBgImage)
    ImageView selectCustomBgImage;

    @BindView(R.id.preview_image)
    ImageView mPreviewImage;

    @BindView(R.id.image_delete)
    ImageView imageDelete;

    @BindView(R.id.blur_image)
    LinearLayout blurImage;

    @BindView(R.id.blur_lever_seekBar)
    SeekBar mBlurLeverSeekBar;

    @BindView(R.id.filter_selected)
    RelativeLayout filterSelected;

    @BindView(R.id.color_bar_view)
    RelativeLayout colorBarView;

    @BindView(R.id.color_selector_recyclerview)
    RecyclerView mColorSelectorRv;

    @BindView(R.id.tv_custom)
    TextView mTextCustom;

    @BindView(R.id.title)
    TextView mTvTitle;

    /**
     * Toolbar of the host activity, looked up in onViewCreated. It is hidden while the unlock view
     * shows and made visible again on unlock or in onDestroyView.
     */
    private View toolBarView;

    // 颜色选择
    private ColorAdapter colorAdapter;
    // 图案选择
    private PatternAdapter patternAdapter;

    /**
     * Horizontal manager used by both the colour and pattern lists; colour mode also uses it to
     * scroll to the preselected colour.
     */
    private LinearLayoutManager layoutManager;
    // item 间距
    private ItemSpaceDecoration itemDecoration;

    /**
     * 背景模式：1 颜色，2 模糊，8/16/32 图案
     */
    private int bgMode = 2;

    /**
     * Reveal origin from the CENTRE_X and CENTRE_Y arguments, used for the opening animation and
     * again for the closing reveal in requestApply.
     */
    private int centreX;
    private int centreY;

    /**
     * Set by setCustomBackground and reset by the delete button; showPreviewState chooses between
     * the placeholder and the preview from it.
     */
    private int customMode = 0; //0=add,1=URI
    private String bgTitle;
    /**
     * Store id, defaulting to A1 when arguments exist. It is passed to the presenter and pattern
     * adapter and matched as a key in onSharedPreferenceChanged. Tapping a locked colour
     * overwrites it with that palette's package name.
     */
    private String bgId;
    private String bgLetter;
    /**
     * Set only when a pattern is applied in mode 16 or 32. It is kept across recreation through
     * onSaveInstanceState and onCreate, so the Apply-time unlock gate still holds.
     */
    private boolean changed;

    /**
     * Set in onViewCreated only when bgItem exists and c.c returns true for its package name;
     * cleared only in onSharedPreferenceChanged.
     */
    private boolean locked;

    /**
     * Looked up only when c.i returns false, so it may be null. Locked is never true without it,
     * which is why the unlock paths can read bgItem.itemCount.
     */
    private StoreElement bgItem;
    /**
     * Colour palette whose unlock view was shown last, set by the colour click handler.
     */
    private StoreElement pendingItem;

    /**
     * Guards requestApply so the closing reveal runs at most once, even if Cancel, Apply or Back
     * fire in quick succession.
     */
    private boolean applying = false;

    @OnClick({R.id.btn_cancel, R.id.btn_apply, R.id.select_customBgImage, R.id.image_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel first undoes through the presenter, then closes through the same path as
            // Apply.
            case R.id.btn_cancel:
                mPresenter.cancel();
                requestApply();
                break;

            case R.id.btn_apply:
                // A locked background the user has changed cannot be applied. The unlock view
                // replaces the toolbar, and editing stays disabled until onSharedPreferenceChanged
                // clears locked.
                if (locked && changed) {
                    showUnlockView(bgItem, getString(R.string.bg_count_desc, bgItem.itemCount));
                    ViewUtils.setVisibility(toolBarView, View.INVISIBLE);
                    setEditEnabled(false);
                } else {
                    requestApply();
                }
                break;

            case R.id.image_delete:
                ViewUtils.logEvent(mContext, "Bg_MultiFit", "deletePreviewImage");
                // Each GlItem drops its custom image and redraws its background. With a null item
                // list this loop is skipped, but the UI still returns to the placeholder and a
                // render is still requested.
                if (GlItemUtils.getItems() != null) {
                    for (GlItem glItem : GlItemUtils.getItems()) {
                        glItem.resetCustomBackground();
                        glItem.updateBackground();
                    }
                }
                showCustomPlaceholder();
                ViewUtils.clearImage(mPreviewImage);
                customMode = 0;
                requestRender();
                break;

            case R.id.select_customBgImage:
                // Picking stops with a toast when c.isStorageMounted returns false. It stops with
                // only a log entry when ToastUtils.checkStoragePath fails.
                if (!androidx.core.app.c.isStorageMounted()) {

                    ToastUtils.show(getString(R.string.sd_card_not_mounted_hint), Toast.LENGTH_SHORT);

                    AppLog.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");

                    return;

                } else if (!ToastUtils.checkStoragePath(mActivity)) {

                    AppLog.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");

                    return;

                } else {

                    EventLogger.log("ImageBackgroundFragment:selectFromGallery");

                    // ACTION_PICK is tried first, and ACTION_GET_CONTENT is the fallback when no
                    // activity resolves it. If neither resolves, the tap does nothing. Request
                    // code 5 is the one onActivityResult matches.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        startActivityForResult(intent, 5);
                    } else {

                        EventLogger.log("BlurBackgroundFragment:selectFromGallery");

                        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        getContentIntent.setType("image/*");
                        if (getContentIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                            startActivityForResult(getContentIntent, 5);
                        }

                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Same gate as the Apply button, for callers outside this fragment. It returns false after
     * showing the unlock view when a locked background was changed, and true when applying may go
     * ahead.
     */
    public boolean checkNeedPay() {
        if (locked && changed) {
            showUnlockView(bgItem, getString(R.string.bg_count_desc, bgItem.itemCount));
            ViewUtils.setVisibility(toolBarView, View.INVISIBLE);
            setEditEnabled(false);
            return false;
        }

        return true;
    }

    /**
     * Removes the fragment with a reveal centred on centreX and centreY. Nothing resets applying,
     * so later calls on the same instance are ignored.
     */
    public void requestApply() {
        if (applying) {
            return;
        }

        applying = true;

        CircularRevealUtils.removeFragmentWithReveal(mActivity, this, centreX, centreY);
    }

    /**
     * Back behaves exactly like Cancel.
     */
    public void handleBackPressed() {
        mPresenter.cancel();
        requestApply();
    }


    /**
     * Re-enables editing, shows the toolbar again and frees the preview bitmap. It then notifies
     * subscribers with BackgroundEvent(3) and unregisters the listener added at the end of
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshState();
        setEditEnabled(true);
        ViewUtils.setVisible(toolBarView, true);
        ViewUtils.clearImage(mPreviewImage);
        setupViews();

        EventBus.getDefault().post(new BackgroundEvent(3));

        androidx.core.app.c.unregisterPreferenceListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log("TesterLog-Background", "选图做自定义背景");
        // Only the gallery request is handled. A null result intent is ignored silently, while a
        // result without a URI shows a failure toast.
        if (requestCode == 5) {
            if (data != null) {
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    try {
                        // If granting read permission on the picked URI throws,
                        // UriUtils.convertUri produces the URI that is loaded instead.
                        getContext().grantUriPermission("com.inshot.neonphotoeditor", dataUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();

                        dataUri = UriUtils.convertUri(dataUri);
                    }

                    AppLog.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");

                    // Decoding is handed to ImageLoadTask, which is given this fragment along with
                    // the URI.
                    new ImageLoadTask(this, dataUri).start();

                } else {
                    ToastUtils.show(getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Empty custom slot: the picker icon is shown, the preview and delete button are hidden, and
     * the label reads Custom.
     */
    private void showCustomPlaceholder() {
        selectCustomBgImage.setVisibility(View.VISIBLE);
        mPreviewImage.setVisibility(View.GONE);
        imageDelete.setVisibility(View.GONE);
        mTextCustom.setText(R.string.custom);
    }

    /**
     * In blur mode the custom-image area replaces the colour bar. The preview and delete button
     * appear only when customMode is 1.
     */
    private void showPreviewState() {
        filterSelected.setVisibility(View.VISIBLE);
        colorBarView.setVisibility(View.GONE);
        if (customMode == 0) {
            showCustomPlaceholder();
        } else {
            selectCustomBgImage.setVisibility(View.GONE);
            mPreviewImage.setVisibility(View.VISIBLE);
            imageDelete.setVisibility(View.VISIBLE);
            mTextCustom.setText(R.string.delete);
        }
    }

    private void showColorBar() {
        colorBarView.setVisibility(View.VISIBLE);
        filterSelected.setVisibility(View.GONE);
    }

    /**
     * Sets the seek bar from GlItemUtils.getBlurLevel(), overriding the stored level applied
     * earlier in onViewCreated. The first item's custom URI, if any, is reloaded so the preview
     * reappears when the panel reopens.
     */
    private void setupBlurBackground() {
        mTvTitle.setText(R.string.text_blur);
        ViewUtils.setTypeface(mTvTitle, mContext);
        mBlurLeverSeekBar.setProgress(GlItemUtils.getBlurLevel());
        GlItem item = GlItemUtils.getItem(0);
        Uri uri = (item != null) ? item.getCustomBgUri() : null;
        if (uri != null) {
            AppLog.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
            new ImageLoadTask(this, uri).start();
        }
        showPreviewState();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Programmatic setProgress calls also reach this callback, with fromUser false. Ignoring
        // them avoids a loop through updateBlurLevel, and user levels are persisted so the next
        // opening starts from them.
        if (fromUser) {
            updateBlurLevel(progress);
            AppPreferences.setBgBlurLevel(mContext, progress);

            AppLog.log("TesterLog-Blur BG", "调节模糊等级："+progress);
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
        // Unlocks when the changed key equals bgId, or when SubscribePro changes and c.i returns
        // true. Since a locked colour tap switches bgId to the palette's id, unlocking that
        // palette is also caught here.
        if (TextUtils.equals(key, bgId)) {
            locked = false;
            refreshState();
            ViewUtils.setVisible(toolBarView, true);
        } else if (TextUtils.equals(key, "SubscribePro") && androidx.core.app.c.i(mContext)) {
            locked = false;
            refreshState();
            ViewUtils.setVisible(toolBarView, true);
        }
    }

    private void updateBlurLevel(int progress) {
        // Does nothing once the view is gone. A value of -1 reaches the presenter but leaves the
        // seek bar alone; other values, 0 to 4 given setMax(4), are mirrored on it.
        if (getView() == null) {
            return;
        }
        mPresenter.setBlurLevel(progress);
        if (progress != -1) {
            mBlurLeverSeekBar.setProgress(progress);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // changed is stored under mChanged and read back in onCreate, before onViewCreated
        // evaluates the lock again.
        if (outState != null) {
            outState.putBoolean("mChanged", changed);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            changed = savedInstanceState.getBoolean("mChanged");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bg_batch_layout;
    }

    @Override
    protected BatchBackgroundPresenter createPresenter() {
        return new BatchBackgroundPresenter(bgId);
    }

    @Override
    protected String getFragmentName() {
        return "BatchBackgroundFragment";
    }


    /**
     * A null URI, or one whose path no longer exists, clears the custom image and shows the colour
     * bar instead of the preview area. Otherwise customMode becomes 1, and a thumbnail is decoded
     * only when fromSelect is true. Any failure while decoding is swallowed, which leaves the
     * preview empty.
     */
    public void setCustomBackground(Uri uri, boolean fromSelect) {
        AppLog.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
        if (null == uri || !UriUtils.isFileExists(uri.getPath())) {
            customMode = 0;
            showColorBar();
        } else {
            customMode = 1;
            if (fromSelect) {
                Bitmap backgroundBitmap;
                String path = BitmapUtils.getPath(mActivity, uri);
                ImageView imageView = mPreviewImage;
                ViewUtils.clearImage(imageView);
                try {
                    // Decoded to the preview's layout-param width and height.
                    backgroundBitmap = BitmapUtils.decode(path,
                            imageView.getLayoutParams().width,
                            imageView.getLayoutParams().height);
                    if (backgroundBitmap != null) {
                        int orientation = BitmapUtils.getOrientation(path);
                        // For a nonzero orientation, the original is recycled only when rotate
                        // returns a distinct bitmap. If it returns null or the same bitmap, the
                        // unrotated bitmap is kept.
                        if (orientation != 0) {
                            Bitmap temp = backgroundBitmap;
                            backgroundBitmap = BitmapUtils.rotate(backgroundBitmap, orientation);
                            if (backgroundBitmap != null && backgroundBitmap != temp) {
                                temp.recycle();
                            } else {
                                backgroundBitmap = temp;
                            }
                        }
                    }

                    if (backgroundBitmap != null && BitmapUtils.isValid(backgroundBitmap)) {
                        Bitmap temp = backgroundBitmap;
                        // Centre-crops to a square of the shorter side. For example, 400x300 gives
                        // x = 200 - 150 = 50, so columns 50 to 349 form a 300x300 crop; 300x400
                        // gives y = 50 in the same way.
                        if (temp.getWidth() >= temp.getHeight()) {
                            backgroundBitmap = Bitmap.createBitmap(temp, temp.getWidth() / 2 - temp.getHeight() / 2, 0, temp.getHeight(), temp.getHeight());
                        } else {
                            backgroundBitmap = Bitmap.createBitmap(temp, 0, temp.getHeight() / 2 - temp.getWidth() / 2, temp.getWidth(), temp.getWidth());
                        }
                        // createBitmap can return the source itself when the crop covers all of
                        // it, as with a square input. temp is therefore recycled only when a
                        // different bitmap came back.
                        if (backgroundBitmap != null && backgroundBitmap != temp) {
                            temp.recycle();
                        } else {
                            backgroundBitmap = temp;
                        }
                        imageView.setImageBitmap(backgroundBitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            showPreviewState();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments and lock state are read before super.onViewCreated runs. Without arguments,
        // bgMode stays 2 and bgId stays null.
        if (getArguments() != null) {
            bgMode = getArguments().getInt("BG_MODE", 2);
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
            bgTitle = getArguments().getString("BG_TITLE");
            bgId = getArguments().getString("BG_ID", "A1");
            bgLetter = getArguments().getString("BG_LETTER");
        }

        // The lock is evaluated only when c.i returns false.
        if (!androidx.core.app.c.i(mContext)) {
            bgItem = StoreDataManager.getInstance().getBgItem(bgId);
            if (bgItem != null && androidx.core.app.c.c(mContext, bgItem.packageName)) {
                locked = true;
            }
        }

        super.onViewCreated(view, savedInstanceState);

        AppLog.log("BatchBackgroundFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);

        // A clickable root consumes touches, so they do not fall through to views beneath the
        // panel.
        view.setClickable(true);

        toolBarView = mActivity.findViewById(R.id.top_tool_bar_layout);

        mTextCustom.setTypeface(ViewUtils.getTypeface(getContext()));

        // The Danish language setting gets a smaller Custom/Delete label.
        if (LanguageUtils.getLanguage(getContext()).equalsIgnoreCase("Dansk")) {
            mTextCustom.setTextSize(8);
        }

        // Blur levels run from 0 to 4, and the stored level defaults to 2.
        mBlurLeverSeekBar.setMax(4);
        mBlurLeverSeekBar.setProgress(AppPreferences.getPreferences(getContext()).getInt("GlimageBgBlurLevel", 2));
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Uses 10dp gaps. Only colour mode turns on include-edge; pattern modes add the decoration
        // without it.
        int space = DimenUtils.dpToPx(mContext, 10);
        itemDecoration = new ItemSpaceDecoration(space, space, space);
        mColorSelectorRv.setLayoutManager(layoutManager);
        mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

        new RecyclerItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh, int position) {
                switch (bgMode) {
                    // Modes 16 and 32 apply the pattern URI held in the tapped view's tag and set
                    // changed, which arms the Apply-time unlock gate. Mode 8 only selects by
                    // position and leaves changed untouched.
                    case 16:
                    case 32:
                        changed = true;
                        patternAdapter.setSelectedPosition(position);
                        mPresenter.applyPattern(bgMode, (Uri) vh.itemView.getTag());
                        break;
                    case 8:
                        patternAdapter.setSelectedPosition(position);
                        mPresenter.selectPattern(position);
                        break;
                    case 1:
                        ColorAdapter.ColorViewHolder colorViewHolder = ((ColorAdapter.ColorViewHolder) vh);
                        if (colorViewHolder != null && colorViewHolder.getColorItem() != null) {
                            String colorStr = colorViewHolder.getColorItem().getColor();
                            // 未订阅且该颜色所属的色板尚未解锁
                            boolean isLock = (!androidx.core.app.c.i(mContext)
                                        && ((BackgroundColors.MORANDI_COLORS.contains(colorStr)
                                        && androidx.core.app.c.c(mContext, "color_morandi"))
                                    || (BackgroundColors.TRENDY_COLORS.contains(colorStr)
                                        && androidx.core.app.c.c(mContext, "color_trendy"))));
                            if (isLock) {
                                if (BackgroundColors.MORANDI_COLORS.contains(colorStr)) {
                                    pendingItem = BackgroundItemProvider.findItem("color_morandi");
                                } else if (BackgroundColors.TRENDY_COLORS.contains(colorStr)) {
                                    pendingItem = BackgroundItemProvider.findItem("color_trendy");
                                }
                                if (pendingItem != null) {
                                    bgId = pendingItem.packageName;
                                    showUnlockView(pendingItem, pendingItem.itemCount + getString(R.string.color));
                                    return;
                                }

                            }
                            // Unlocked colours are parsed with Color.parseColor and applied to
                            // items through the presenter.
                            refreshState();
                            mPresenter.applyColor(bgMode, Color.parseColor(colorStr));
                        }
                        // The selection moves even when the tapped holder has no colour item.
                        colorAdapter.setSelectedPosition(position);
                        break;
                    default:
                        break;
                }
            }
        };

        switch (bgMode) {
            case 2: {
                setupBlurBackground();
                break;
            }

            case 1: {
                colorAdapter = new ColorAdapter(mContext, true, false);
                colorAdapter.setShowNone(true);
                itemDecoration.setIncludeEdge(true);
                mColorSelectorRv.addItemDecoration(itemDecoration);
                mColorSelectorRv.setAdapter(colorAdapter);
                mTvTitle.setText(R.string.color);
                ViewUtils.setTypeface(mTvTitle, mContext);
                showColorBar();
                // Colour mode: if the first item already has a colour background (type 1), that
                // colour is preselected and scrolled into view. Otherwise nothing is selected;
                // with no items the type is taken as 4.
                if (colorAdapter != null) {
                    GlItem item = GlItemUtils.getItem(0);
                    int bgType = item != null ? item.getBgType() : 4;
                    if (bgType == 1) {
                        colorAdapter.setSelectedColor(ViewUtils.toColorString(GlItemUtils.getBackgroundColor()));
                        IntentUtils.smoothScrollToPosition(mContext, 2, layoutManager, colorAdapter.getSelectedPosition());
                        break;
                    }
                    colorAdapter.setSelectedPosition(-1);
                }
                break;
            }

            case 8:
            case 16:
            case 32:
                mColorSelectorRv.addItemDecoration(itemDecoration);
                Uri selectedUri = null;
                // When the current background is a pattern, the saved GlBGPatternUri is
                // preselected, falling back to pattern_basic_001 when none is saved. Otherwise
                // selectedUri stays null.
                if (GlItemUtils.isPatternBackground()) {
                    SharedPreferences p = AppPreferences.getPreferences(getContext());
                    String uri = p.getString("GlBGPatternUri", "");
                    selectedUri = DimenUtils.resourceIdToUri(getContext(), R.drawable.pattern_basic_001);
                    if (!TextUtils.isEmpty(uri)) {
                        selectedUri = Uri.parse(uri);
                    }
                }
                mTvTitle.setText(bgTitle);
                ViewUtils.setTypeface(mTvTitle, mContext);
                patternAdapter = new PatternAdapter(mContext, bgId, selectedUri, bgLetter);
                mColorSelectorRv.setAdapter(patternAdapter);
                showColorBar();
                break;

            default:
                break;
        }
        // The opening reveal starts from the same centre used for closing and is also given the
        // status bar height.
        int statusBarHeight = DimenUtils.getStatusBarHeight(mContext);
        CircularRevealUtils.startRevealAnimation(view, centreX, centreY, statusBarHeight);


        // Registered last and removed in onDestroyView, so unlock notifications only reach a live
        // panel.
        androidx.core.app.c.registerPreferenceListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }
}

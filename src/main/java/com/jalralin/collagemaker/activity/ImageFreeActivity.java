/*
 * Runs the free-form collage editor. It turns a list of image paths into FreeItemInfo records held
 * by the FreeItemManager singleton, then hands them to a FreeItemController that loads and draws
 * them into a FreeItemView placed in the canvas layout. Touch callbacks from that view arrive
 * through the ItemListener methods, go to the presenter, and refresh whichever editing fragment is
 * open. The mBusy flag is raised while loading, resetting or saving; while it is set, back
 * presses, button clicks, the options menu and FreeActionEvent actions are ignored. Saving and
 * cropping release the controller and empty the canvas before starting the next screen and
 * finishing.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c;
import androidx.fragment.app.Fragment;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ResultAction;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.jalralin.collagemaker.message.FreeActionEvent;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemCallback;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemController;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemRenderer;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextGraphicItem;
import com.jalralin.collagemaker.store.StoreCategoryFragment;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.jalralin.collagemaker.store.StoreDownloadFragment;
import com.inshot.neonphotoeditor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

import unnamed.FreeBgRatioBorderPresenter;
import unnamed.ImageCache;
import org.greenrobot.eventbus.EventBus;
import unnamed.UriUtils;
import unnamed.FreeBgRatioBorderView;
import unnamed.ToastUtils;
import unnamed.AppLog;
import unnamed.ViewUtils;
import unnamed.EventLogger;
import unnamed.EventLogger;
import unnamed.ClickUtils;
import unnamed.KeyboardUtils;
import unnamed.FontUtils;
import unnamed.DimenUtils;

/**
 * Serves three roles: MVP view for FreeBgRatioBorderPresenter, click listener for the top buttons,
 * and listener for gestures on the canvas item view.
 */
public class ImageFreeActivity extends BaseMvpActivity<FreeBgRatioBorderView, FreeBgRatioBorderPresenter> implements FreeBgRatioBorderView,
    View.OnClickListener,
    FreeItemView.ItemListener {
  /**
   * Intent extra read in onCreate to tell whether the screen was opened from the crop screen.
   */
  public static final String FROM_CROP = "FROM_CROP";
  private static final String TAG = "ImageFreeActivity";
  /**
   * Bundle keys written by onSaveInstanceState. getFilePaths reads the paths back,
   * onRestoreInstanceState reads the result flag, and onCreate reads the crop flag.
   */
  private static final String KEY_FILEPATHS = "KEY_FILEPATHS";
  private static final String KEY_FROMRESULT = "KEY_FROMRESULT";
  public static final String KEY_FROMCROP = "KEY_FROMCROP";

  View mMenuMask;
  AppCompatImageView mIvBorder;
  EditText mEditText;
  ViewGroup mFreeMenuLayout;
  ViewGroup mFreeMenu;
  View mCropLayout;
  View mFilterLayout;
  View mFlipHLayout;
  View mFlipVLayout;
  FreeBottomMenu mBottomMenu;
  ImageView mBtnAd;
  ImageView mBtnBack;
  TextView mBtnSave;
  ImageView mBtnShadow;
  private RelativeLayout mCanvasLayout;
  private FreeItemController mFreeController;
  private ArrayList<FreeItemInfo> mFreeItems;
  private FreeItemView mFreeItemView;
  /**
   * Holds this activity only through a WeakReference, and the same instance is passed to every
   * controller that initFreeController builds.
   */
  private FreeItemCallback mFreeItemCallback = new FreeItemCallback(new WeakReference<>(this));
  /**
   * Raised by showLoading, the init and reset paths and a successful save check; cleared only by
   * hideLoading or by the failure branches of initFreeController and resetItems.
   */
  private boolean mBusy = false;
  /**
   * Store item name taken from the launching intent. onInitFinished consumes it once: it opens the
   * sticker fragment with it and then nulls it.
   */
  private String mAutoShowName;
  /**
   * Set when onCreate cannot build a controller. onResume then shows a toast and disables the
   * bottom menu and the save button.
   */
  private boolean mLoadFailed = false;
  private int mFreeCount;
  /**
   * Comes first from the intent extra, then is overridden by the saved bundle when one exists.
   */
  private boolean mFromCrop;

  private LinearLayout mLoadingLayout;
  private TextView mLoadingText;

  /**
   * Set by getFilePaths from the intent and overwritten by onRestoreInstanceState. onResume passes
   * it to the presenter.
   */
  private boolean mFromResult;
  /**
   * Makes the slide-in animation of the item menu run at most once per activity instance.
   */
  private boolean mMenuScrolled = false;

  @Override
  protected FreeBgRatioBorderPresenter createPresenter() {
    return new FreeBgRatioBorderPresenter(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_free_layout;
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public void showFreeMenu() {
    // The item menu stays hidden while c.isFragmentShown reports any of the filter, sticker or
    // text fragments.
    boolean enableBottomMenu = !c.isFragmentShown(this, FreeFilterFragment.class)
        && !c.isFragmentShown(this, StickerFragment.class)
        && !c.isFragmentShown(this, ImageTextFragment.class);

    if (!enableBottomMenu) {
      return;
    }

    // With the background fragment up and found, the menu stays hidden whenever isNotBlurMode
    // returns false.
    if (c.isFragmentShown(this, FreeBackgroundFragment.class)) {
      FreeBackgroundFragment fragment =
          (FreeBackgroundFragment) c.findFragment(this, FreeBackgroundFragment.class);
      if (fragment != null && !fragment.isNotBlurMode()) {
        return;
      }
    }

    // The offsets depend on c.getBackStackCount. When it is 0 the menu sits lower
    // (70 and 39); any other value lifts it to 180 and 59 so it clears whatever occupies the
    // bottom.
    if (c.getBackStackCount(this) == 0) {
      ViewUtils.setBottomMargin(this, mMenuMask, 70.0F);
      ViewUtils.setBottomMargin(this, mFreeMenu, 39.0F);
    } else {
      ViewUtils.setBottomMargin(this, mMenuMask, 180.0F);
      ViewUtils.setBottomMargin(this, mFreeMenu, 59.0F);
    }
    ViewUtils.setVisibility(mFreeMenuLayout, View.VISIBLE);

    if (mFreeMenu.getChildCount() > 0 && mFreeMenu.getChildAt(0) instanceof ViewGroup) {
      final ViewGroup firstChild = (ViewGroup) mFreeMenu.getChildAt(0);
      // the first time the menu is wider than the screen it slides in, afterwards it scrolls back to the start
      firstChild.post(new Runnable() {
        @Override
        public void run() {
          // Example: a child 1200 px wide on a 1080 px screen, with 24 dp equal to 72 px, gives
          // 120 + 72 = 192. The row starts at -192 and animates to 0 over 800 ms. A 1000 px child
          // gives -80 + 72 = -8, so nothing moves and mMenuScrolled stays false, which lets a
          // later show try again.
          int innerWidth = firstChild.getWidth() - DimenUtils.getScreenWidth(ImageFreeActivity.this);
          int extraWidth = innerWidth + DimenUtils.dpToPx(ImageFreeActivity.this, 24.f);
          if (!mMenuScrolled) {
            if (extraWidth > 0) {
              mMenuScrolled = true;
              // In right-to-left layouts the offset sign flips, so the row slides in from the
              // other side.
              if (getResources().getConfiguration().getLayoutDirection()
                  == View.LAYOUT_DIRECTION_RTL) {
                firstChild.setTranslationX(extraWidth);
              } else {
                firstChild.setTranslationX(-extraWidth);
              }
              firstChild.animate().translationX(0).setDuration(800).start();
            }
          } else {
            ((HorizontalScrollView) mFreeMenu).smoothScrollTo(0, 0);
          }
        }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 16 is the one onEvent uses to launch the image selector for case 10. New paths
    // are passed to the presenter only when the ADD_PATHS list is present and not empty.
    if (requestCode == 16
        && data
        != null
        && mPresenter
        != null
        && data.hasExtra("ADD_PATHS")) {
      ArrayList<String> addImagePaths = data.getStringArrayListExtra("ADD_PATHS");
      if (addImagePaths != null && !addImagePaths.isEmpty()) {
        mPresenter.addImages(addImagePaths);
      }
    }
  }

  /**
   * Caps the shown percentage at 100. When numberOnly is true only the number is shown; otherwise
   * the loading title comes before it.
   */
  public void updateProgress(boolean numberOnly, int percent) {
    // Example: percent 130 with numberOnly false shows the loading title followed by " 100%"; with
    // numberOnly true it shows just "100%".
    if (percent > 100) {
      percent = 100;
    }
    if (numberOnly) {
      mLoadingText.setText(percent + "%");
    } else {
      mLoadingText.setText(getString(R.string.loading_progress_title) + " " + percent + "%");
    }
  }

  /**
   * Does nothing without a controller. Otherwise it shows the overlay, which sets mBusy, before
   * asking the controller to update the item.
   */
  public void updateFreeItem(FreeGraphicItem item) {
    if (mFreeController != null) {
      showLoading();
      mFreeItemView.invalidate();
      mFreeController.updateItem(item);
    }
  }

  @Override
  public void invalidateItemView() {
    if (mFreeItemView != null) {
      mFreeItemView.invalidate();
    }
  }

  @Override
  public void showFragment(Class clickFragment, Bundle bundle, boolean openAnim,
      boolean backStack, boolean animIn) {
    c.addFragment(this, clickFragment, bundle, R.id.full_screen_fragment_container, backStack, animIn);
  }

  @Override
  public void hideFragment(Class hideFragment) {
    // A null class pops or clears through c.popAllFragments; otherwise only the named fragment is removed.
    if (hideFragment == null) {
      c.popAllFragments(this);
    } else {
      c.removeFragment(this, hideFragment);
    }
  }

  @Override
  public void hideFreeMenu(boolean notify) {
    if (notify) {
      GraphicItemManager.clearSelection();
      invalidateItemView();
    }
    ViewUtils.setVisibility(mFreeMenuLayout, View.GONE);
  }

  /**
   * Saving needs at least 15 units of free space at the save path, as checked by c.hasFreeSpace. If there is
   * not enough, the bottom menu becomes clickable again and a hint is shown. On success mBusy
   * stays true, because the activity hands off to the result screen and finishes.
   */
  public void startSave() {
    // The bottom menu stays unclickable during the space check and is re-enabled only when that
    // check fails.
    c.popAllFragments(this);
    mBottomMenu.setClickable(false);
    if (c.hasFreeSpace(AppPreferences.getSavePath(this), 15L)) {
      mBusy = true;

      // Output width has two levels. A display 1080 px or wider gives 1920; anything narrower,
      // such as 720 or 900, gives 720. The value reaches the result screen as FREE_SAVE_WIDTH.
      int width = getResources().getDisplayMetrics().widthPixels;
      if (width >= 1080) {
        width = 1920;
      } else {
        width = 720;
      }

      // Selection is cleared and the canvas released before leaving, so the controller lets go of
      // its items before the result screen starts.
      GraphicItemManager.clearSelection();
      clearCanvas();
      if (mFreeController != null) {
        showResultActivity(mFreeItemView.getLayoutParams(), width);
      }
    } else {
      mBottomMenu.setClickable(true);
      c.showSaveError(this, getString(R.string.sd_card_space_not_enough_hint), 3);
    }
  }

  public void toggleShadow() {
    if (mFreeController != null) {
      // Reads the current flag from the singleton, applies the inverse to the controller, then
      // stores the inverse back. Without a controller the flag is left unchanged.
      boolean shadow = !FreeItemManager.getInstance().isShadowEnabled();
      mFreeController.setShadow(shadow);
      FreeItemManager.getInstance().setShadowEnabled(shadow);
    }
  }

  /**
   * Releases the controller but keeps the reference, so reloadController and retryLoad can still
   * reach it. The item view is flagged as detached through its public field, and the canvas loses
   * all its child views.
   */
  public void clearCanvas() {
    if (mFreeController != null) {
      mFreeController.release();
    }
    if (mFreeItemView != null) {
      mFreeItemView.isDetachedFromWindow = true;
    }
    if (mCanvasLayout != null) {
      mCanvasLayout.removeAllViews();
    }
  }

  public void setFreeItems(ArrayList<FreeItemInfo> items) {
    mFreeItems = items;
  }

  public ArrayList<FreeItemInfo> getFreeItems() {
    return mFreeItems;
  }

  public FreeItemView getFreeItemView() {
    return mFreeItemView;
  }

  public FreeItemController getFreeController() {
    return mFreeController;
  }

  /**
   * Enables the add button. Callers pass true while fewer than 15 items exist.
   */
  public void setAddEnabled(boolean addEnabled) {
    if (mBottomMenu != null) {
      mBottomMenu.setAddEnabled(addEnabled);
    }
  }

  public void setMenuHasItems(boolean hasItems) {
    if (mBottomMenu != null) {
      mBottomMenu.setFilterEnabled(hasItems);
    }
  }

  /**
   * bringToFront keeps the overlay above canvas children that were added after it. The text resets
   * to the plain title, so an old percentage is not shown again.
   */
  public void showLoading() {
    mBusy = true;
    mLoadingLayout.bringToFront();
    mLoadingLayout.setVisibility(View.VISIBLE);
    mLoadingText.setText(getString(R.string.loading_progress_title));
  }

  /**
   * Puts the plain title back so the next showLoading does not flash the last percentage. It also
   * clears mBusy.
   */
  public void hideLoading() {
    mBusy = false;
    if (mLoadingText != null) {
      mLoadingText.setText(R.string.loading_progress_title);
    }
    mLoadingLayout.setVisibility(View.GONE);
  }

  public boolean isBusy() {
    return mBusy;
  }

  /** A picked background picture that can't be read: the overlay goes and the hint shows. */
  public void onCustomImageFailed() {
    // Posted to the UI thread because it changes views and shows a toast.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideLoading();
        ToastUtils.show(getString(R.string.open_image_failed_hint), 0);
      }
    });
  }

  public void backToSelect() {
    NavigationUtils.returnToSelect(this, true);
  }

  /**
   * With a controller, reload(0) runs behind the overlay. Without one, a controller is built from
   * scratch with fromOnCreate false, so the singleton's paths and state are left as they are.
   */
  public void reloadController() {
    if (mFreeController != null) {
      showLoading();
      mFreeController.reload(0);
    } else {
      initFreeController(false);
    }
  }

  /**
   * With a controller, loading starts again behind the overlay. Without one, only the overlay is
   * removed, which also clears mBusy.
   */
  public void retryLoad() {
    if (mFreeController != null) {
      showLoading();
      mFreeController.load();
    } else {
      hideLoading();
    }
  }

  /**
   * The overlay goes first. The controller is then cancelled and released through
   * resetEditState(true), and the numeric error code is shown as a toast.
   */
  public void showLoadError(int errorCode) {
    hideLoading();
    resetEditState(true);

    ToastUtils.show("" + errorCode, 0);
  }

  /**
   * The presenter hears of the load first. With no controller yet, one is built with fromOnCreate
   * true, which resets the singleton. Otherwise the controller attaches its output to the canvas,
   * the overlay goes, the background thumbnails refresh, and a pending store item opens the
   * sticker fragment once.
   */
  public void onInitFinished() {
    mPresenter.onItemsLoaded();
    if (mFreeController == null) {
      initFreeController(true);
    } else {
      mFreeController.attachTo(mCanvasLayout);
      hideLoading();

      FreeBackgroundFragment backgroundFragment =
          (FreeBackgroundFragment) c.findFragment(this, FreeBackgroundFragment.class);
      if (backgroundFragment != null) {
        backgroundFragment.setupThumbnailList();
      }

      if (mAutoShowName != null) {
        Bundle args = new Bundle();
        args.putString("STORE_AUTOSHOW_NAME", mAutoShowName);
        showFragment(StickerFragment.class, args, true, true, true);
        mAutoShowName = null;
      }
    }
  }

  /**
   * With no controller this falls back to a full init. Otherwise the controller gets the current
   * list, the filter and add buttons follow the item count (14 items keep add enabled, 15 disable
   * it), and newFreeItems are appended behind the overlay.
   */
  public void resetItems(ArrayList<FreeItemInfo> newFreeItems) {
    if (mFreeController == null) {
      initFreeController(false);
    } else {
      mBusy = true;
      if (mFreeItems != null && mFreeItemView != null) {
        mFreeController.setItems(mFreeItems);
        setMenuHasItems(mFreeItems != null && mFreeItems.size() > 0);
        setAddEnabled(mFreeItems != null && mFreeItems.size() < 15);
        showLoading();
        mFreeController.addItems(newFreeItems);
      } else {
        mBusy = false;
      }
    }
  }

  /**
   * Returns false and clears mBusy when either the item list or the item view is missing; onCreate
   * treats that as a load failure. clearCanvas runs first so the old controller is released before
   * a new one replaces it.
   */
  public boolean initFreeController(boolean fromOnCreate) {
    mBusy = true;
    clearCanvas();
    if (mFreeItems != null && mFreeItemView != null) {
      setMenuHasItems(mFreeItems.size() > 0);
      mFreeController = null;
      mFreeController = new FreeItemController(fromOnCreate, this,
          mFreeItems,
          mFreeItemCallback, mFreeItemView);
      if (mFreeItemView != null) {
        mFreeItemView.isDetachedFromWindow = false;
      }
      FreeItemManager itemManager = FreeItemManager.getInstance();
      // With fromOnCreate true, the graphic items are wiped, the stored paths are nulled and the
      // manager state is reset, but only after the new controller already holds mFreeItems.
      if (fromOnCreate) {
        GraphicsItemManager.getInstance().clear();
        itemManager.setPaths(null);
        itemManager.resetState();
      }
      showLoading();
      // Loading starts with the title and 12%, then retryLoad calls load on the controller just
      // built.
      updateProgress(false, 12);
      mCanvasLayout.setGravity(Gravity.CENTER);
      retryLoad();
      return true;
    } else {
      mBusy = false;
      return false;
    }
  }

  @Override
  public void onImagesDeleted(ArrayList<String> paths) {
    AppLog.log(TAG, "图片被删除，reload");
    // Open fragments are dropped before the canvas is rebuilt. The rebuild uses fromOnCreate
    // false, so the singleton is not reset apart from the item list set here.
    c.popAllFragments(this);
    ArrayList<FreeItemInfo> reloadItems = new ArrayList<>();
    for (FreeItemInfo item : mFreeItems) {
      if (paths.contains(item.getPath())) {
        reloadItems.add(item);
      }
    }
    FreeItemManager.getInstance().setItems(reloadItems);
    setFreeItems(reloadItems);
    initFreeController(false);
  }

  public void resetEditState(boolean fromError) {
    // mBusy is raised here and is not cleared by this method.
    mBusy = true;
    // An error cancels pending controller work and releases the controller. Otherwise every
    // graphic item is released, but only when the item view exists. Both branches then go through
    // clearCanvas, which releases the controller again if there is one.
    if (fromError) {
      if (mFreeItemView != null) {
        mFreeItemView.isDetachedFromWindow = true;
      }
      if (mFreeController != null) {
        mFreeController.cancel();
        mFreeController.release();
      }
    } else {
      if (mFreeItemView != null) {
        mFreeItemView.isDetachedFromWindow = true;
        GraphicItemManager.releaseAll();
      }
    }

    clearCanvas();
  }

  @Override
  public void openCropActivity() {
    // Crop needs a selected photo item with a non-empty path and a launching intent. In every
    // other case the method only logs and returns.
    final FreeGraphicItem graphicsItem = GraphicItemManager.getSelectedFreeItem();
    if (graphicsItem == null
        || graphicsItem.getItemInfo() == null
        || TextUtils.isEmpty(graphicsItem.getItemInfo().getPath())) {
      AppLog.log(TAG, "getSelectedFreeItem = null or path = null");
      return;
    }

    if (getIntent() == null) {
      AppLog.log(TAG, "getIntent() == null");
      return;
    }
    EventLogger.log("ImageEdit:Crop");

    String filePath = graphicsItem.getItemInfo().getPath();

    Uri imageUri = UriUtils.fromPath(filePath);
    try {
      Intent intent = new Intent(this, ImageCropActivity.class);
      intent.putExtra("ORG_FILE_PATH", imageUri.toString());
      ArrayList<String> newFilePaths = FreeItemManager.getInstance().getPaths();
      AppLog.log(TAG, "showCropActivity filePaths = "
          + (newFilePaths == null ? "null" : newFilePaths.toString()));
      // The full path list goes out under EXTRA_KEY_LIST_PATHS, the same key getFilePaths reads
      // from the intent.
      intent.putExtra("EXTRA_KEY_LIST_PATHS", newFilePaths);
      // The crop matrix comes first and the item transform is post-concatenated onto it. The
      // result is flattened into the nine values of the 3x3 Matrix and sent as CROP_MATRIX.
      Matrix matrix = new Matrix(graphicsItem.getCropInfo().getMatrix());
      matrix.postConcat(graphicsItem.getTransformMatrix());
      float[] data = new float[9];
      matrix.getValues(data);
      intent.putExtra("CROP_MATRIX", data);
      intent.putExtra("CROP_FREE", true);
      // The canvas is released, then the crop screen starts, then this activity finishes. After
      // that the image cache callback and the renderer are cleared so they drop what this editor
      // drew. Any exception is only logged, and the editor stays open.
      clearCanvas();
      startActivity(intent);
      finish();
      ImageCache.getInstance(null).setCallback(null);
      GraphicsItemRenderer.getInstance(this).clear();
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.log(TAG, "Open ImageCropActivity occur exception");
    }
  }

  @Override
  public View getBannerView() {
    return null;
  }

  @Override
  public void onLongPressSwap(View beforeView, GraphicsItem item) {

  }

  @Override
  public void onItemSelected(View beforeView, GraphicsItem beforeItem, GraphicsItem afterItem) {
    AppLog.log(TAG, "onSingleTapItemAction");
    // The presenter handles the change of selection first. An open background fragment then
    // applies itself to the newly selected item.
    mPresenter.onSingleTap(beforeItem, afterItem);
    if (c.isFragmentShown(this, FreeBackgroundFragment.class)) {
      FreeBackgroundFragment backgroundFragment =
          (FreeBackgroundFragment) c.findFragment(this, FreeBackgroundFragment.class);
      backgroundFragment.applyBackgroundItem(afterItem);
    }
  }

  @Override
  public void onItemSwapped(GraphicsItem currentItem, GraphicsItem nextItem) {

  }

  @Override
  public void onItemSwapStart(GraphicsItem currentItem, GraphicsItem nextItem) {

  }

  @Override
  public void onSelectedItemClick(View beforeView, GraphicsItem item) {
    // The presenter updates the tapped item, and an open filter fragment refreshes only when that
    // item is a photo item.
    mPresenter.updateItem(item);
    if (item instanceof FreeGraphicItem && c.isFragmentShown(this, FreeFilterFragment.class)) {
      FreeFilterFragment filterFragment =
          (FreeFilterFragment) c.findFragment(this, FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.onFreeItemChanged();
      }
    }
  }

  @Override
  public void onItemDoubleTap(View view, GraphicsItem currentItem, GraphicsItem item) {
    AppLog.log(TAG, "onDoubleTapItemAction");
    mPresenter.onDoubleTap(item);
  }

  @Override
  public void onTouchDown(View view, GraphicsItem beforeItem,
      GraphicsItem currentItem) {
    AppLog.log(TAG, "onTouchDownItemAction");
    mPresenter.onTouchDown(beforeItem, currentItem);
    // The text fragment switches its target only when the touch moves from one text item to a
    // different text item.
    if (beforeItem instanceof TextGraphicItem
        && currentItem instanceof TextGraphicItem) {
      Fragment fragment = c.findFragment(this, ImageTextFragment.class);
      if (fragment != null && beforeItem != currentItem) {
        ((ImageTextFragment) fragment).selectTextItem((TextGraphicItem) currentItem);
      }
    }

    if (currentItem instanceof FreeGraphicItem
        && c.isFragmentShown(this, FreeFilterFragment.class)) {
      FreeFilterFragment filterFragment =
          (FreeFilterFragment) c.findFragment(this, FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.onFreeItemChanged();
      }
    }
  }

  @Override
  public void onSelectionCleared(View view, GraphicsItem item) {
    // Deselecting a text item closes the text fragment right away.
    if (item instanceof TextGraphicItem) {
      closeTextFragment();
    }
  }

  @Override
  public void onAdjustStep(final int step) {
    invalidateItemView();
  }

  @Override
  public void onTextWidthChanged(TextGraphicItem item) {
    if (c.isFragmentShown(this, ImageTextFragment.class)) {
      ImageTextFragment textFragment = (ImageTextFragment) c.findFragment(this, ImageTextFragment.class);
      if (textFragment != null) {
        textFragment.updateTextItem(item);
      }
    }
  }

  @Override
  public void requestTextEdit(int param) {
    // Posts event type 6 only when the text fragment is not already showing. onEvent handles it,
    // but drops it while mBusy is set or clicks are being throttled.
    if (!c.isFragmentShown(this, ImageTextFragment.class)) {
      FreeActionEvent event = new FreeActionEvent(6);
      event.setParam(param);
      EventBus.getDefault().post(event);
    }
  }

  @Override
  public void onEditClick(View view, GraphicsItem item) {
    AppLog.log(TAG, "onClickEditItemAction");
    mPresenter.onEditItemClick();
    // The keyboard opens only for a text item, and only while the text fragment is showing.
    if (item instanceof TextGraphicItem) {
      if (c.isFragmentShown(this, ImageTextFragment.class)) {
        KeyboardUtils.showKeyboard(mEditText);
      }
    }
  }

  @Override
  public void onDeleteClick(View beforeView, GraphicsItem item) {
    AppLog.log(TAG, "onClickDeleteItemAction");
    mPresenter.deleteItem(item);
    if (item instanceof FreeGraphicItem) {
      //Set add icon enabled
      setAddEnabled(true);
      // When photos remain, an open filter fragment updates its current filter. When none remain,
      // the filter button is disabled, the filter fragment is removed, and border spacing is
      // turned off inside an open ratio and border fragment.
      if (GraphicItemManager.getFreeItems().size() > 0) {
        if (c.isFragmentShown(this, FreeFilterFragment.class)) {
          FreeFilterFragment filterFragment =
              (FreeFilterFragment) c.findFragment(this, FreeFilterFragment.class);
          if (filterFragment != null) {
            filterFragment.updateCurrentFilter();
          }
        }
      } else {
        setMenuHasItems(false);
        c.removeFragment(this, FreeFilterFragment.class);
        if (c.isFragmentShown(this, FreeBgRatioBorderFragment.class)) {
          FreeBgRatioBorderFragment ratioBorderFragment =
              (FreeBgRatioBorderFragment) c.findFragment(this, FreeBgRatioBorderFragment.class);
          if (ratioBorderFragment != null) {
            Fragment fragment =
                ratioBorderFragment.getChildFragmentManager().findFragmentByTag(FreeBorderFragment.class.getName());
            FreeBorderFragment freeBorderFragment = (FreeBorderFragment) fragment;
            if (freeBorderFragment != null) {
              freeBorderFragment.setSpaceEnabled(false);
            }
          }
        }
      }
      // These two calls run after any photo deletion, whatever the remaining count.
      FreeBackgroundFragment backgroundFragment =
          (FreeBackgroundFragment) c.findFragment(this, FreeBackgroundFragment.class);
      if (backgroundFragment != null) {
        backgroundFragment.updateSelectedItem((FreeGraphicItem) item);
      }
      FreeFilterFragment filterFragment = (FreeFilterFragment) c.findFragment(this, FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.onFreeItemRemoved((FreeGraphicItem) item);
      }
    }
  }

  @Override
  public void onMirrorClick(View beforeView, GraphicsItem item) {
    AppLog.log(TAG, "onClickMirrorItemAction");
    mPresenter.mirrorItem(item);
  }

  @Override
  public void updateAdState() {
    super.updateAdState();

    // When c.a returns false, the ad button's animation stops and the button is hidden.
    if (!c.a((Context) this)) {
      c.stopAdAnimation(mBtnAd);
      ViewUtils.setVisible(mBtnAd, false);
    }
  }

  @Override
  public void onBackPressed() {
    // Back is handled in a fixed order. A busy editor ignores it. A visible item menu is hidden
    // with its selection cleared. An empty back stack returns to the selector. A visible
    // subscription fragment is dismissed. Store or subscription fragments take the default back.
    // An open filter fragment refreshes its state and an open background fragment cancels its
    // selection, neither popping. Anything else takes the default back.
    if (mBusy) {
      return;
    }
    if (ViewUtils.isVisible(mFreeMenuLayout)) {
      hideFreeMenu(true);
      return;
    }
    if (c.getBackStackCount(this) == 0) {
      NavigationUtils.returnToSelect(this, false);
      return;
    }
    SubscribeProFragment proFragment =
        (SubscribeProFragment) c.findFragment(this, SubscribeProFragment.class);
    // A visible subscription fragment is closed first.
    if (proFragment != null && proFragment.isVisible()) {
      proFragment.dismiss();
      return;
    }

    if (c.isFragmentShown(this, StoreCategoryFragment.class)
        || c.isFragmentShown(this, StoreDownloadFragment.class)
        || c.isFragmentShown(this, StoreDetailFragment.class)
        || c.isFragmentShown(this, SubscribeProFragment.class)) {
      super.onBackPressed();
    } else if (c.isFragmentShown(this, FreeFilterFragment.class)) {
      FreeFilterFragment freeFilterFragment =
          (FreeFilterFragment) c.findFragment(this, FreeFilterFragment.class);
      if (freeFilterFragment != null) {
        freeFilterFragment.refreshFilterState();
      }
    } else if (c.isFragmentShown(this, FreeBackgroundFragment.class)) {
      FreeBackgroundFragment fragment =
          (FreeBackgroundFragment) c.findFragment(this, FreeBackgroundFragment.class);
      if (fragment != null) {
        fragment.cancelSelection();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks are throttled through ClickUtils under a shared key and are ignored while busy.
    if (!ClickUtils.isClickAllowed("sclick:button-click") || mBusy) {
      return;
    }

    switch (v.getId()) {
      case R.id.free_ad:
        ViewUtils.logEvent(this, "Click_Free", "AD");
        try {
          startActivity(new Intent(this, FunnyAdActivity.class));
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.free_back:
        ViewUtils.logEvent(this, "Click_Free", "Back");
        NavigationUtils.returnToSelect(this, true);
        break;
      case R.id.free_save:
        ViewUtils.logEvent(this, "Click_Free", "Save");
        FreeFilterFragment fragment =
            (FreeFilterFragment) c.findFragment(this, FreeFilterFragment.class);
        // The filter and background fragments can each veto saving by returning false from their
        // checks; the save then does not start.
        if (fragment != null && !fragment.confirmPendingPurchase()) {
          return;
        }

        FreeBackgroundFragment backgroundFragment =
            (FreeBackgroundFragment) c.findFragment(this, FreeBackgroundFragment.class);
        if (backgroundFragment != null && !backgroundFragment.checkNeedUnlock()) {
          return;
        }

        startSave();
        break;
      case R.id.free_shadow:
        // The icon is chosen from the shadow state before toggleShadow flips it.
        if (FreeItemManager.getInstance().isShadowEnabled()) {
          mBtnShadow.setImageResource(R.drawable.icon_free_shadow);
        } else {
          mBtnShadow.setImageResource(R.drawable.icon_free_shadow_off);
        }
        toggleShadow();
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLog.log(TAG, "onCreate mIsLoadXmlError = " + mIsLoadXmlError);

    // When the layout failed to load, onCreate stops after super and sets up no fields.
    if (!mIsLoadXmlError) {
      if (getIntent() != null) {
        mAutoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
        mFromCrop = getIntent().getBooleanExtra(FROM_CROP, false);
      }
      if (savedInstanceState != null) {
        // A saved bundle takes precedence over the intent for the crop flag, so it survives the
        // activity being recreated.
        mFromCrop = savedInstanceState.getBoolean(KEY_FROMCROP, mFromCrop);
      }

      ViewUtils.initMenuScroll(this, mFreeMenu);

      View.OnClickListener listener = mPresenter.getMenuClickListener();
      if (mCropLayout != null) {
        mCropLayout.setOnClickListener(listener);
      }
      if (mFilterLayout != null) {
        mFilterLayout.setOnClickListener(listener);
      }
      if (mFlipHLayout != null) {
        mFlipHLayout.setOnClickListener(listener);
      }
      if (mFlipVLayout != null) {
        mFlipVLayout.setOnClickListener(listener);
      }
      if (mMenuMask != null) {
        mMenuMask.setOnClickListener(listener);
      }
      Typeface typeface = FontUtils.getTypeface(this, "Roboto-Regular.ttf");
      ViewUtils.applyTypeface(this, mFreeMenuLayout, typeface, true, false);

      mCanvasLayout = findViewById(R.id.canvasLayout);
      mLoadingLayout = findViewById(R.id.loading);
      mLoadingText = findViewById(R.id.loading_text);

      mFreeItemView = new FreeItemView(this);
      mFreeItemView.setItemListener(this);

      mBtnAd.setOnClickListener(this);
      mBtnBack.setOnClickListener(this);
      mBtnSave.setOnClickListener(this);
      mBtnShadow.setOnClickListener(this);

      ViewUtils.applyTextStyle(mBtnSave, this);
      ViewUtils.setVisible(mBtnShadow, false);

      // This first call uses the singleton's previous count. The call after the paths are applied
      // overrides it with the new count.
      setAddEnabled(FreeItemManager.getInstance().getCount() < 15);

      ArrayList<String> resetPaths = getFilePaths(savedInstanceState);
      AppLog.log(TAG, "initData paths = " + resetPaths);
      if (resetPaths != null) {
        FreeItemManager freeItemManager = FreeItemManager.getInstance();
        ArrayList<FreeItemInfo> newItems = new ArrayList<>();
        for (String path : resetPaths) {
          // Example: with paths [a, b] and a stored item for b, newItems becomes [new a, stored
          // b]. If the same path is stored more than once, the last match wins.
          FreeItemInfo info = new FreeItemInfo(path);
          // Back from the crop screen a photo keeps its info: where it sat and its new crop.
          for (int i = 0; mFromCrop && freeItemManager.getItems() != null && i < freeItemManager.getItems().size(); i++) {
            if (freeItemManager.getItems().get(i).getPath().equals(path)) {
              info = freeItemManager.getItems().get(i);
            }
          }
          newItems.add(info);
        }
        // Paths, items, count and a shadow-on default replace the singleton's contents. Only a
        // launch that did not come from crop marks a first load.
        freeItemManager.setPaths(resetPaths);
        freeItemManager.setItems(newItems);
        freeItemManager.setCount(resetPaths.size());
        freeItemManager.setShadowEnabled(true);
        if (!mFromCrop) {
          freeItemManager.setFirstLoad(true);
        }
      }

      // When getFilePaths returned null, this picks up the items already in the singleton, pruned
      // or untouched.
      mFreeItems = FreeItemManager.getInstance().getItems();
      mFreeCount = FreeItemManager.getInstance().getCount();

      setAddEnabled(mFreeCount < 15);
      // The reset flag is consumed before init, so the reset applies to this load only.
      boolean needReset = FreeItemManager.getInstance().isNeedReset();
      if (needReset) {
        FreeItemManager.getInstance().setNeedReset(false);
      }

      if (!initFreeController(needReset)) {
        mLoadFailed = true;
      }
    }
  }

  @Override
  public void onDestroy() {
    AppLog.log(TAG, "onDestroy");
    super.onDestroy();
  }

  @Subscribe
  public void onEvent(final BackgroundEvent event) {
    // Unchanged backgrounds are ignored. The list fragment is found as a child of the ratio and
    // border fragment by its class-name tag, and only then is the current background reselected.
    if (!event.isChanged()) {
      return;
    }
    FreeBgListFragment myBgListFragment = null;
    if (c.isFragmentShown(this, FreeBgRatioBorderFragment.class)) {
      FreeBgRatioBorderFragment fragment =
          (FreeBgRatioBorderFragment) c.findFragment(this, FreeBgRatioBorderFragment.class);
      if (fragment != null) {
        Fragment tmpFragment =
            fragment.getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName());
        myBgListFragment = (FreeBgListFragment) tmpFragment;
      }
    }
    if (myBgListFragment != null) {
      myBgListFragment.reselectCurrentBg();
    }
  }

  @Subscribe
  public void onEvent(final FreeActionEvent event) {
    // Event types map to actions. 3 opens the filter fragment. 4 opens the ratio and border
    // fragment with the event arguments. 6 calls c.popAllFragments and then opens the text
    // fragment. 5 opens the sticker fragment unless it is already shown. 10 launches the image
    // selector for result code 16 with the current item count. Any other type does nothing.
    if (!ClickUtils.isClickAllowed("sclick:button-click") || mBusy) {
      return;
    }
    switch (event.getType()) {
      case 3:
        showFragment(FreeFilterFragment.class, null,
            false, true, true);
        break;

      case 4:
        showFragment(FreeBgRatioBorderFragment.class, event.getArgs(),
            false, true, true);
        break;

      case 6:
        c.popAllFragments(this);
        showFragment(ImageTextFragment.class, event.getArgs(), false, true,
            true);
        break;
      case 5:
        if (!c.isFragmentShown(this, StickerFragment.class)) {
          showFragment(StickerFragment.class, null,
              false, true, true);
        }
        break;
      case 10:
        Intent addIntent = new Intent();
        addIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addIntent.putExtra("FROM_FREE", true);
        addIntent.putExtra("FREE_COUNT", mFreeItems.size());
        addIntent.setClass(this, ImageSelectorActivity.class);
        startActivityForResult(addIntent, 16);
        overridePendingTransition(R.anim.push_up_in, 0);
        break;
    }
  }

  @Override
  public void onPause() {
    AppLog.log(TAG, "onPause");

    // The controller pauses first, then the ad animation stops, then the superclass pauses, and
    // finally the analytics session and card ad slot 4 are paused.
    if (mFreeController != null) {
      mFreeController.onPause();
    }

    c.stopAdAnimation(mBtnAd);

    super.onPause();
    EventLogger.pauseSession();
    CardAdManager.getInstance().pauseAd(4);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // While busy, returning false keeps the options menu from being shown.
    if (mBusy) {
      return false;
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Android calls this after onCreate and before onResume, so the value read here replaces the
    // one getFilePaths set from the intent.
    mFromResult =
        savedInstanceState != null && savedInstanceState.getBoolean(KEY_FROMRESULT, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    AppLog.log(TAG, "onResume");

    c.hideKeyboard(this);

    mPresenter.setFromResult(mFromResult);

    // A failed load returns early, so neither the controller nor the ads are resumed.
    if (mLoadFailed) {
      ToastUtils.show(getString(R.string.load_failed), 0);
      hideLoading();
      mBottomMenu.setClickable(false);
      mBtnSave.setEnabled(false);
      return;
    }

    if (mFreeController != null) {
      mFreeController.onResume();
    }

    EventLogger.resumeSession(1);
    CardAdManager.getInstance().resumeAd(4);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Paths are saved from the singleton, not from mFreeItems, and getFilePaths reads them back.
    outState.putStringArrayList(KEY_FILEPATHS, FreeItemManager.getInstance().getPaths());
    outState.putBoolean(KEY_FROMRESULT, mFromResult);
    outState.putBoolean(KEY_FROMCROP, mFromCrop);
  }

  @Override
  protected void onStart() {
    super.onStart();
    ViewUtils.logScreen(this, "Free编辑页显示");
  }

  @Override
  public void showTextKeyboard() {
    KeyboardUtils.showKeyboard(mEditText);
  }

  @Override
  public void onAllImagesDeleted() {
    AppLog.log(TAG, "图片被删除，返回选图页");
    NavigationUtils.returnToSelect(this, true);
    // The hint toast shows for 3000 ms, offset by 50 dp.
    ToastUtils.show(getString(R.string.no_images_hint), 3000, DimenUtils.dpToPx(this, 50.f));
  }

  @Override
  public void closeTextFragment() {
    c.removeFragmentNow(this, ImageTextFragment.class);
  }

  protected ArrayList<String> getFilePaths(Bundle savedInstanceState) {
    AppLog.log(TAG, "getFilePaths, savedInstanceState=" + savedInstanceState);
    // Has a side effect: it sets mFromResult from the intent before choosing which source to use.
    mFromResult = getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false);
    AppLog.log(TAG, "getFilePaths, fromResult=" + mFromResult);
    ArrayList<String> storePaths = FreeItemManager.getInstance().getPaths();

    // Coming back from the result page with stored paths, any path whose file no longer exists is
    // removed through the iterator, together with every item whose path matches it ignoring case.
    // The count is then set to the remaining size and null is returned, so onCreate keeps the
    // singleton's items.
    if (mFromResult && storePaths != null) {
      ArrayList<FreeItemInfo> savedItems = FreeItemManager.getInstance().getItems();
      Iterator<String> iterator = storePaths.iterator();
      while (iterator.hasNext()) {
        String path = iterator.next();
        if (!UriUtils.isFileExists(path)) {
          AppLog.log(TAG, "remove invaid path : " + path);
          iterator.remove();
          for (Iterator<FreeItemInfo> itemIterator = savedItems.iterator();
              itemIterator.hasNext(); ) {
            FreeItemInfo info = itemIterator.next();
            if (info != null && info.getPath().equalsIgnoreCase(path)) {
              itemIterator.remove();
            }
          }
        }
      }
      FreeItemManager.getInstance().setCount(storePaths.size());
      return null;
    }

    // Otherwise the singleton list is discarded. Saved-state paths come first, and the intent's
    // EXTRA_KEY_LIST_PATHS is used when those are null or empty. The chosen list goes through
    // validatePaths before it is returned.
    storePaths = null;
    if (savedInstanceState != null) {
      storePaths = savedInstanceState.getStringArrayList(KEY_FILEPATHS);
    }
    AppLog.log(TAG, "restoreFilePaths:" + storePaths);
    if (storePaths == null || storePaths.size() <= 0) {
      AppLog.log(TAG, "from savedInstanceState get file paths failed");
      storePaths = getIntent().getStringArrayListExtra(
          "EXTRA_KEY_LIST_PATHS");
    }
    UriUtils.validatePaths(storePaths);
    return storePaths;
  }

  protected void showResultActivity(ViewGroup.LayoutParams params, int outputWidth) {
    AppLog.log(TAG, "AppExitStatus=" + NavigationUtils.isAppExiting());
    // Nothing is launched while NavigationUtils reports the app as exiting.
    if (!NavigationUtils.isAppExiting()) {
      ViewUtils.logResultAction(this, ResultAction.SAVE);

      Intent intent = new Intent();
      ImageCache.getInstance(null).setCallback(null);
      GraphicsItemRenderer.getInstance(this).clear();
      // A new ArrayList is built from the singleton's paths, so the intent carries its own list.
      ArrayList<String> filePaths =
          new ArrayList<>(FreeItemManager.getInstance().getPaths());

      AppLog.log(TAG, "showImageResultActivity-filePaths=" + filePaths);
      intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS",
          filePaths);

      // The canvas view's layout height and width go along with the output width, so the result
      // screen can rebuild the same arrangement at the chosen size.
      intent.putExtra("LAYOUT_HEIGHT", params.height);
      intent.putExtra("LAYOUT_WIDTH", params.width);
      intent.putExtra("FREE_SAVE_WIDTH", outputWidth);
      intent.setClass(this, FreeResultActivity.class);
      startActivity(intent);
      finish();
    }
  }
}

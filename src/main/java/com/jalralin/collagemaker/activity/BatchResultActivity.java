/*
 * Shows the result screen after a batch of images has been saved. On a fresh launch there are no
 * saved paths yet, so it registers with GlItemSaver and waits for progress and result callbacks.
 * After a restore it reuses the restored path list, or goes home if no path in it is valid.
 * onPhotoSaveResult stores the returned paths and then switches the screen from the save-progress
 * hint to the thumbnail, Instagram and home controls. The paths and two flags are written to and
 * read back from the instance-state bundle, so a recreated screen skips the wait.
 */
package com.jalralin.collagemaker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppDataStore;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.AppStatus;
import com.jalralin.collagemaker.photoproc.glitems.GlItemSaver;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.DimenUtils;
import unnamed.ToastUtils;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class BatchResultActivity extends BaseResultActivity implements GlItemSaver.OnSaveListener {

    /**
     * The view fields are package-private because BatchResultActivity_ViewBinding assigns them
     * directly; onCreate uses them right after super.onCreate, so they must be set by then.
     */
    AppCompatImageView mBtnBack;

    AppCompatImageView mBtnHome;

    TextView mSaveText;

    ImageView mImageThumbnail;

    FrameLayout mImagePreviewLayout;

    TextView mShareTo;

    TextView mTvInstagram;

    ImageView mBtnInstagram;

    LinearLayout mPreviewLayout;

    AppCompatImageView mImagePreview;

    LinearLayout mSaveHintLayout;

    CircularProgressView mSaveProgressBar;

    TextView mSaveCompleteTV;

    /**
     * Null or empty means no save result is known yet; hasSavedImages and most visibility choices
     * depend only on this list.
     */
    private ArrayList<String> savedImagePaths;
    /**
     * Set by enableHomeButton and carried across recreation under KEY_ENABLED_SHOW_BTN_HOME.
     */
    private boolean homeButtonEnabled = false;
    /**
     * Becomes true once the rate dialog has been requested; it is saved in state so a recreated
     * screen does not request it again.
     */
    private boolean hasPopupRate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.batch_photos_result;
    }

    @Override
    protected String getLogTag() {
        return "BatchResultActivity";
    }

    /**
     * Every click is routed here by id from the view binding; preview opens only when at least one
     * saved path exists.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                exitResult();
                ViewUtils.logEvent(this, "Click_Result", "Back");
                break;
            case R.id.btn_home:
                AppLog.log("TesterLog-Result Page", "点击Home按钮");
                ViewUtils.logEvent(this, "Click_Result", "Home");
                GlItemUtils.release();
                backToHome();
                break;
            case R.id.results_page_preview:
                if (savedImagePaths != null && savedImagePaths.size() > 0) {
                    ViewUtils.logEvent(this, "Click_Result", "Review");
                    AppStatus.currentActivity = this;
                    previewImages(savedImagePaths);
                }
                break;
            case R.id.btn_instagram:
                ViewUtils.logEvent(this, "Click_Result", "Instagram");
                // The path list is passed as it stands, which may still be null if the save has
                // not reported.
                ToastUtils.shareToInstagram(this, savedImagePaths);
                break;

        }
    }

    @Override
    public void enableHomeButton() {
        homeButtonEnabled = true;
        ViewUtils.setVisibility(mBtnHome, View.VISIBLE);
    }

    @Override
    public boolean exitResult() {
        // The exiting flag is raised before the navigator decides where to go.
        AppStatus.exiting = true;
        return resultNavigator.exitBatch(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("BatchResultActivity", "isGridContainerItemValid=" + GraphicItemManager.isGridContainerItemValid());
        mShareTo.setTypeface(ViewUtils.getTypeface(this));
        mTvInstagram.setTypeface(ViewUtils.getTypeface(this));

        // Paths only come from saved state, so a first launch always has none and takes the
        // waiting branch below.
        savedImagePaths = savedInstanceState != null ?
                savedInstanceState.getStringArrayList("mSavedImagePaths") : null;
        boolean needWait = !hasSavedImages();
        if (needWait) {
            // The save result and progress arrive through this activity's OnSaveListener methods.
            GlItemSaver.getInstance().register(this, this);
        } else {
            // Requires at least one path accepted by UriUtils.isValid; otherwise it goes home and
            // returns before any visibility is set. For example, a restored list of two entries
            // that both fail the check leads home.
            boolean isValid = false;
            if (savedImagePaths != null && savedImagePaths.size() >= 1) {
                for (String imagePath : savedImagePaths) {
                    if (UriUtils.isValid(imagePath)) {
                        isValid = true;
                        break;
                    }
                }
            }
            if (!isValid) {
                backToHome();
                return;
            }
        }

        // While waiting, the Instagram controls, home button and preview are hidden and the save
        // hint is shown; with restored paths it is the reverse.
        ViewUtils.setVisible(mTvInstagram, hasSavedImages());
        ViewUtils.setVisible(mBtnInstagram, hasSavedImages());

        // Set the visibility of the buttons
        ViewUtils.setVisible(mBtnHome, hasSavedImages());

        // Set the visibility of the thumbnail preview
        ViewUtils.setVisible(mPreviewLayout, hasSavedImages());


        ViewUtils.setVisible(mSaveHintLayout, !hasSavedImages());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores both flags with AppDataStore helpers and the path list under the same key that
        // onSaveInstanceState writes.
        hasPopupRate = AppDataStore.getHasPopupRate(savedInstanceState);
        homeButtonEnabled = AppDataStore.getHomeButtonEnabled(savedInstanceState);
        savedImagePaths = savedInstanceState.getStringArrayList("mSavedImagePaths");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thumbnail is reloaded only when the home button is enabled; showThumbnail itself
        // returns early on a null or empty list.
        if (mBtnHome.isEnabled()) {
            showThumbnail(savedImagePaths);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match what AppDataStore and onCreate read back.
        outState.putBoolean("KEY_HAS_POPUP_RATE", hasPopupRate);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", homeButtonEnabled);
        outState.putStringArrayList("mSavedImagePaths", savedImagePaths);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewUtils.logScreen(this, "MultiFit结果页显示");
    }

    protected boolean hasSavedImages() {
        return savedImagePaths != null && savedImagePaths.size() > 0;
    }

    @Override
    public void resetSaveProgress(final boolean hasReported) {
        mSaveProgressBar.setMaxProgress(100.f);
        mSaveProgressBar.setIndeterminate(false);
        mSaveCompleteTV.setText("0" + "%");
    }

    @Override
    public void onSaveProgress(int editedCount, int percent) {
        // editedCount is ignored.
        mSaveProgressBar.setProgress(percent);
        mSaveCompleteTV.setText(percent + "%");
    }

    @Override
    public void onSavePath(String savePath) {
    }

    @Override
    public void onPhotoSaveResult(final int result,final ArrayList<String> dstSavedPath) {
        // The list is stored whatever the result code is, so a failed save can still leave paths
        // for later clicks.
        this.savedImagePaths = dstSavedPath;
        AppLog.log("BatchResultActivity", "processPhotoSaveResult result=" + result);

        mSaveCompleteTV.setText(R.string.save_failed);

        ViewUtils.setVisible(mBtnHome, true);
        switch (result) {
            case GlItemSaver.RESULT_OK:
                AppLog.log("BatchResultActivity", "dstSavedPath=" + dstSavedPath);
                // The stored save counter grows by one for each successful batch, not for each
                // image.
                AppPreferences.setSaveCount(this, AppPreferences.getSaveCount(this) + 1);

                // The dialog is requested at most once: hasPopupRate stays set, and rateShown
                // (from the base class) also blocks it.
                if (!hasPopupRate && !rateShown) {
                    resultHelper.showRateDialog(false, this);
                    hasPopupRate = true;
                }
                if (savedImagePaths != null && savedImagePaths.size() > 0) {
                    showThumbnail(savedImagePaths);

                    String savedText = getString(R.string.saved);
                    // The caption is the saved string minus its last character, followed by the
                    // image count; with three paths it ends in " (3) !".
                    mSaveText.setText(savedText.substring(0, savedText.length() - 1) + " (" + savedImagePaths.size() + ") !");
                    ViewUtils.setTypeface(mSaveText, this);
                }

                ViewUtils.setVisible(mPreviewLayout, true);

                ViewUtils.setVisible(mSaveHintLayout, false);

                ViewUtils.setVisible(mTvInstagram, true);
                ViewUtils.setVisible(mBtnInstagram, true);
                AppLog.log("TesterLog-Save", "图片保存成功");
                break;
            // Each known error code logs a line and passes its own hint text and the result code
            // on; unknown codes use the generic failure hint.
            case GlItemSaver.ERROR_OOM:
                AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片发生OOM");
                c.showSaveError(this, getString(R.string.oom_tip), result, null);
                break;
            case GlItemSaver.ERROR_NOT_MOUNTED:
                AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片SD卡没有挂载");
                c.showSaveError(this, getString(R.string.sd_card_not_mounted_hint), result);
                break;
            case GlItemSaver.ERROR_NO_SPACE:
                AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片SD卡没有充分空间");
                c.showSaveError(this, getString(R.string.sd_card_space_not_enough_hint), result);
                break;
            default:
                AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片失败！");
                c.showSaveError(this, getString(R.string.save_image_failed_hint), result, null);
        }
    }

    /**
     * Only the first path is shown; an empty first path shows nothing. The 70 dp size is converted
     * to pixels for the current screen density.
     */
    private void showThumbnail(List<String> savedImagePaths) {
        if (savedImagePaths == null || savedImagePaths.size() <= 0) {
            return;
        }
        String savedImagePath = savedImagePaths.get(0);
        if (TextUtils.isEmpty(savedImagePath)) {
            return;
        }

        // Show thumbnail image.
        int thumbnailSize = DimenUtils.dpToPx(this, 70);
        // A single image also loads the larger preview view and clears the thumbnail's background
        // and padding; with several images only the thumbnail is loaded, and the preview view is
        // left unchanged.
        if (savedImagePaths.size() == 1) {
            mImageThumbnail.setBackgroundColor(Color.TRANSPARENT);
            mImageThumbnail.setPadding(0, 0, 0, 0);
            ViewUtils.loadPreview(this, mImagePreview, mImageThumbnail, savedImagePath,
                    thumbnailSize, thumbnailSize);
        } else {
            ViewUtils.loadThumbnail(this, mImageThumbnail, savedImagePath, thumbnailSize, thumbnailSize);
        }
    }
}

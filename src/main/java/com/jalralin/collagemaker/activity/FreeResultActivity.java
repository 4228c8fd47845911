/*
 * Shows the result screen for a single free-layout image. A first launch with non-zero layout
 * height, layout width and save width extras starts a FreeSaveManager. That manager reports
 * progress and completion through SaveCallback, and both are moved onto the UI thread. When the
 * save succeeds, the saved path is stored, media-scanned, previewed and made shareable through a
 * horizontal share list. savedImagePath is kept in the instance state, so a recreated screen
 * previews the existing file instead of saving again.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppDataStore;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeSaveManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.inshot.neonphotoeditor.R;

import unnamed.AppLog;
import unnamed.DimenUtils;
import unnamed.MainHandler;
import unnamed.ItemClickSupport;
import unnamed.MediaScanUtils;
import unnamed.ResultActionListener;
import unnamed.UriUtils;
import unnamed.ViewUtils;

public class FreeResultActivity extends BaseResultActivity implements
        ResultActionListener, ItemClickSupport.OnItemClickListener, FreeSaveManager.SaveCallback {
    /**
     * The view fields are package-private so a binding class can assign them; onCreate uses them
     * right after super.onCreate.
     */
    AppCompatImageView mBtnBack;

    AppCompatImageView mBtnHome;

    TextView mSaveText;

    ImageView mImageThumbnail;

    FrameLayout mImagePreviewLayout;

    RecyclerView mShareRecyclerView;

    LinearLayout mPreviewLayout;

    AppCompatImageView mImagePreview;

    ProgressBar mPreViewProgressbar;

    LinearLayout mSaveHintLayout;

    CircularProgressView mSaveProgressBar;

    TextView mSaveCompleteTV;

    /**
     * Null while a save is pending, an empty string after a save that did not succeed, and the
     * file path after success.
     */
    private String savedImagePath;
    private boolean homeButtonEnabled = false;
    private boolean hasPopupRate = false;

    /**
     * The share list stays disabled until onFinishSaved enables it after a successful save.
     */
    private ShareAdapter shareAdapter;
    private FreeSaveManager saveManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected String getLogTag() {
        return "FreeResultActivity";
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back cancels a running save before leaving, so no completion callback updates
                // this screen afterwards.
                if (saveManager != null) {
                    saveManager.cancel();
                }
                exitResult();
                ViewUtils.logEvent(this, "Click_Result", "Back");
                break;
            case R.id.btn_home:
                ViewUtils.logEvent(this, "Click_Result", "Home");
                // Free-layout items are cleared before going home.
                FreeItemManager.clear();
                backToHome();
                break;
            case R.id.results_page_preview:
                ViewUtils.logEvent(this, "Click_Result", "Preview");
                previewImage(savedImagePath);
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
        return resultNavigator.exitFree(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("FreeResultActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        ViewUtils.setTypeface(mSaveText, this);

        // Only saved state supplies a path; on a first launch it is null, which is one of the
        // conditions for starting a save.
        savedImagePath = savedInstanceState != null ?
                savedInstanceState.getString("mSavedImagePath") : null;

        // Share targets scroll horizontally, and a tap reaches onItemClicked through
        // ItemClickSupport.
        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ItemClickSupport.addTo(mShareRecyclerView).setOnItemClickListener(this);

        shareAdapter = new ShareAdapter(this);
        mShareRecyclerView.setAdapter(shareAdapter);
        mShareRecyclerView.addItemDecoration(new ShareItemDecoration());

        // A missing extra stays 0, and any single 0 prevents a save from starting.
        int layoutHeight = 0;
        int layoutWidth = 0;
        int saveWidth = 0;
        Intent intent = getIntent();
        if (intent != null) {
            layoutHeight = intent.getIntExtra("LAYOUT_HEIGHT", 0);
            layoutWidth = intent.getIntExtra("LAYOUT_WIDTH", 0);
            saveWidth = intent.getIntExtra("FREE_SAVE_WIDTH", 0);
        }

        // For example, a launch with extras 1200, 900 and 1080 and no restored path starts a save.
        // After recreation the path is non-null, even if empty, so the code goes to the
        // UriUtils.isValid check instead.
        boolean needWaitForSaving = savedImagePath == null
                && layoutHeight != 0
                && layoutWidth != 0
                && saveWidth != 0;

        if (needWaitForSaving) {
            saveManager = new FreeSaveManager(this, layoutHeight, layoutWidth, this);
            // The save width is set before start so the manager uses it for this save.
            saveManager.setSaveWidth(saveWidth);
            saveManager.start();
        } else if (!UriUtils.isValid(savedImagePath)) {
            backToHome();
            return;
        }

        mSaveProgressBar.setIndeterminate(false);

        ViewUtils.setVisible(mPreviewLayout, !needWaitForSaving);

        ViewUtils.setVisible(mSaveHintLayout, needWaitForSaving);

        // While saving, sharing and the home button are disabled; onResume treats an enabled home
        // button as meaning the save is finished.
        shareAdapter.setEnabled(!needWaitForSaving);
        mBtnHome.setEnabled(!needWaitForSaving);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back key leaves without the button's cancel; a save left running would call back
        // into the unbound views.
        if (saveManager != null) {
            saveManager.cancel();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasPopupRate = AppDataStore.getHasPopupRate(savedInstanceState);
        homeButtonEnabled = AppDataStore.getHomeButtonEnabled(savedInstanceState);
        savedImagePath = savedInstanceState.getString("mSavedImagePath");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume, so the rate-dialog check in onFinishSaved depends only on
        // hasPopupRate after returning to this screen.
        rateShown = false;
        if (mBtnHome.isEnabled()) {
            showPreview();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_HAS_POPUP_RATE", hasPopupRate);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", homeButtonEnabled);
        outState.putString("mSavedImagePath", savedImagePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewUtils.logScreen(this, "Free结果页显示");
    }

    @Override
    public void onItemClicked(RecyclerView parent, RecyclerView.ViewHolder holder, int position, View v) {
        // The current savedImagePath is shared through the tapped holder; the list is enabled only
        // after a successful save.
        resultHelper.shareImage(this, holder, savedImagePath);
    }

    @Override
    public void onSaveProgress(final int progress) {
        // Posted to the UI thread because the callback may come from the saver's thread. The bar
        // only moves forward: after 40, a later 35 is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress > mSaveProgressBar.getProgress()) {
                    mSaveProgressBar.setProgress(progress);
                    mSaveCompleteTV.setText(new StringBuilder().append(progress).append("%").toString());
                }
            }
        });
    }

    @Override
    public void onFinishSaved() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Home is enabled whatever the result, so the user can leave after a failure and
                // onResume will try to preview.
                mBtnHome.setEnabled(true);
                // Without a manager there is no result code to read, so it returns before any
                // result handling.
                if (saveManager == null) {
                    AppLog.log("FreeResultActivity", "onFinishSaved mSaveManager == null");
                    return;
                }
                // The result code is a string: "0" means success, "3" means not enough space, "2"
                // means storage not mounted, and anything else is a general failure.
                switch (saveManager.getResultCode()) {
                    case "0":
                        AppPreferences.setSaveCount(FreeResultActivity.this, AppPreferences.getSaveCount(FreeResultActivity.this) + 1);

                        if (!hasPopupRate && !rateShown) {
                            resultHelper.showRateDialog(false, FreeResultActivity.this);
                            hasPopupRate = true;
                        }

                        // The new file is scanned so the media index can see it before the preview
                        // and share list use the path.
                        savedImagePath = saveManager.getSavedPath();
                        MediaScanUtils.scanFile(FreeResultActivity.this, savedImagePath);
                        showPreview();
                        ViewUtils.setVisible(mPreviewLayout, true);
                        ViewUtils.setVisible(mSaveHintLayout, false);
                        shareAdapter.setEnabled(true);
                        break;
                    case "3":
                        AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片SD卡没有充分空间");
                        c.showSaveError(FreeResultActivity.this,
                                getString(R.string.sd_card_space_not_enough_hint), 3);
                        break;
                    case "2":
                        AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片SD卡没有挂载");
                        c.showSaveError(FreeResultActivity.this,
                                getString(R.string.sd_card_not_mounted_hint), 2);
                        break;
                    default:
                        AppLog.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片失败！");
                        c.showSaveError(FreeResultActivity.this,
                                getString(R.string.save_image_failed_hint), 1, null);
                        // Only the general-failure case sets the save-error flag in
                        // GraphicItemManager.
                        GraphicItemManager.setSaveError(true);
                        break;
                }

                // An empty string stops a recreated screen from seeing null and starting another
                // save with the same intent extras.
                if (savedImagePath == null) {
                    savedImagePath = "";
                }
            }
        });
    }

    /**
     * The preview spinner is hidden after a fixed 1000 ms, not when loading finishes; the preview
     * and 70 dp thumbnail are loaded from savedImagePath.
     */
    private void showPreview() {
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setVisibility(mPreViewProgressbar, View.GONE);
            }
        },1000L);
        int thumbnailSize = DimenUtils.dpToPx(this, 70);
        ViewUtils.loadPreview(this, mImagePreview, mImageThumbnail, savedImagePath, thumbnailSize, thumbnailSize);
    }
}

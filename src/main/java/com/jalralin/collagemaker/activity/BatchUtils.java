package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;
import com.jalralin.collagemaker.photoproc.glitems.GlItemSaver;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

/**
 * Leaving the multi-fit editor for the image selection, and whether it is busy loading or
 * saving.
 */
public class BatchUtils {

    public static boolean isBusy() {
        return GlItemManager.getInstance().isLoading() || GlItemSaver.getInstance().isSaving();
    }

    /**
     * Drops the cards and opens the image selection; without force (the back key) nothing
     * happens while the photos load. Returns whether the editor was left.
     */
    public static boolean backToSelect(Activity activity, boolean force) {
        // Without force, a back press during loading or saving is refused and the caller keeps the
        // screen.
        if (!force && isBusy()) {
            return false;
        }
        // The cards are released before the editor is left, even when forced in mid-load.
        GlItemUtils.release();
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        // An ImageSelectorActivity already in the task is reused via onNewIntent, and the
        // activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}

package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

import java.lang.ref.WeakReference;

/**
 * The way back from an editor to the start screen, the image selector.
 */
public class NavigationUtils {
    /**
     * Weak, so the closing editor can still be collected. It holds null until the first return.
     */
    private static WeakReference<Activity> sLeaving = new WeakReference<>(null);

    /**
     * Opens the image selector over the cleared stack and closes the editor; animate fades from
     * one to the other. The collage is done with: the next editor starts a new one.
     */
    public static void returnToSelect(Activity activity, boolean animate) {
        sLeaving = new WeakReference<>(activity);
        FreeItemManager.getInstance().setNeedReset(true);
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        // If a selector is already in the task, CLEAR_TOP closes the activities above it instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        // overridePendingTransition only takes effect right after startActivity or finish, so it
        // stays last.
        if (animate) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** True while an editor sent back to the selector is still closing: it starts nothing more. */
    public static boolean isAppExiting() {
        Activity leaving = sLeaving.get();
        // This is false once the editor is destroyed, or if it was never finishing.
        return leaving != null && leaving.isFinishing() && !leaving.isDestroyed();
    }
}

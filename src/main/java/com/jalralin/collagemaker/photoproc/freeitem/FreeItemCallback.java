package com.jalralin.collagemaker.photoproc.freeitem;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.collagemaker.activity.ImageFreeActivity;

import java.lang.ref.WeakReference;

/**
 * Carries the controller's loading progress, finish and failure to the editor on the UI thread,
 * without keeping the editor alive.
 */
public class FreeItemCallback extends Handler {
    static final int MSG_PROGRESS = 1;
    static final int MSG_FINISHED = 2;
    static final int MSG_FAILED = 3;
    /**
     * Held weakly so a message still queued doesn't keep a closed editor in memory.
     */
    private final WeakReference<ImageFreeActivity> activityRef;

    public FreeItemCallback(WeakReference<ImageFreeActivity> activityRef) {
        // Bound to the main looper: messages and posted runnables run on the UI thread whichever
        // thread created or sends to this.
        super(Looper.getMainLooper());
        this.activityRef = activityRef;
    }

    @Override
    public void handleMessage(Message msg) {
        ImageFreeActivity activity = activityRef.get();
        // Messages arriving after the editor is gone or finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                // arg1 carries the percentage.
                activity.updateProgress(false, msg.arg1);
                break;
            case MSG_FINISHED:
                activity.onInitFinished();
                break;
            case MSG_FAILED:
                // With no photo read the editor goes back to the selector, as when all are deleted.
                if (msg.arg1 == FreeItemController.ERROR_NO_IMAGE) {
                    activity.onAllImagesDeleted();
                } else {
                    activity.showLoadError(msg.arg1);
                }
                break;
        }
    }
}

package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

/**
 * Redraw requests for the multi-fit cards. While the screen is paused a request is kept and made
 * when it resumes.
 */
public class PreviewManager {
    /**
     * The flags are static, so every card shares one paused state.
     */
    private static boolean paused;
    private static boolean pending;

    public static void setScale(float scale) {
        GlItemUtils.setScale(scale);
        requestRender();
    }

    public static void requestRender() {
        if (paused) {
            pending = true;
            return;
        }
        // Clearing pending here means resume replays a request only once.
        pending = false;
        GlItemManager.getInstance().notifyChanged();
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        // However many requests came while paused, only one redraw follows on resume.
        paused = false;
        if (pending) {
            requestRender();
        }
    }
}

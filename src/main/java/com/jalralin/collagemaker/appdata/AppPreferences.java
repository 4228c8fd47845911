package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The app's settings, all in the default SharedPreferences file, which the screens also read
 * and write directly (and listen to) by key.
 */
public class AppPreferences {

    /**
     * Every setting lives in this one file, so a listener registered here hears every key.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The folder pictures are saved in: the "SavePath" setting, else Pictures/NeonPhotoEditor,
     * else (where that cannot be written) the app's own pictures folder. It is made if missing.
     */
    public static String getSavePath(Context context) {
        // A stored SavePath is used as it is, without checking that it can be written.
        String path = getPreferences(context).getString("SavePath", null);
        if (path == null) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "NeonPhotoEditor");
            // The public folder is used only if it exists or can be made, and is writable.
            // Otherwise the app's external pictures folder is used, or, when external storage is
            // unavailable (null), a Pictures folder in internal storage.
            if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
                dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
                }
            }
            path = dir.getAbsolutePath();
        }
        // This makes the folder for a stored path or the internal fallback. The path is returned
        // whether or not that succeeds.
        new File(path).mkdirs();
        return path;
    }

    public static int getSaveCount(Context context) {
        return getPreferences(context).getInt("SaveCount", 0);
    }

    public static void setSaveCount(Context context, int count) {
        // apply() writes in the background, but an immediate read already sees the new count.
        getPreferences(context).edit().putInt("SaveCount", count).apply();
    }

    /** The batch editor's preview scale, 0..100; BatchEditActivity writes it. */
    public static int getGlScaleProgress(Context context) {
        return getPreferences(context).getInt("GlScaleProgress", 0);
    }

    /** The id of the batch editor's background item last chosen. */
    public static String getLastBgId(Context context) {
        return getPreferences(context).getString("GlBgId", "White");
    }

    /** Chooses a plain colour background item (by its id, e.g. "White") in the batch editor. */
    public static void setBgColor(Context context, String bgId) {
        getPreferences(context).edit().putString("GlBgId", bgId).apply();
    }

    /** The batch editor's own background picture; null clears it. */
    public static void setCustomBackground(Context context, Uri uri) {
        getPreferences(context).edit()
                .putString("GlBGCustomUri", uri == null ? null : uri.toString()).apply();
    }

    /** The batch editor's background blur level; BatchBackgroundFragment reads it back. */
    public static void setBgBlurLevel(Context context, int level) {
        // The batch and free editors keep separate blur levels under different keys.
        getPreferences(context).edit().putInt("GlimageBgBlurLevel", level).apply();
    }

    /** The free editor's background blur level. */
    public static void setBlurLevel(Context context, int level) {
        getPreferences(context).edit().putInt("FreeBgBlurLevel", level).apply();
    }

    /** The id of the free editor's background item in use ("Blur", "Custom", "Select", ...). */
    public static String getBgMode(Context context) {
        return getPreferences(context).getString("FreeBgMode", "Blur");
    }

    public static void setFreeRatio(Context context, float ratio) {
        getPreferences(context).edit().putFloat("FreeRatio", ratio).apply();
    }

    public static void setStoreBadgeVisible(Context context, boolean visible) {
        getPreferences(context).edit().putBoolean("StoreBadgeVisible", visible).apply();
    }

    /** Whether a filter list should scroll once to the store's newest filters. */
    public static boolean shouldScrollToNewFilter(Context context) {
        // True until setScrollToNewFilter(false), so the first filter list scrolls.
        return getPreferences(context).getBoolean("ScrollToNewFilter", true);
    }

    public static void setScrollToNewFilter(Context context, boolean scroll) {
        getPreferences(context).edit().putBoolean("ScrollToNewFilter", scroll).apply();
    }
}

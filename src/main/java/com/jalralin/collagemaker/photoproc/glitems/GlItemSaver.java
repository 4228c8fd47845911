/*
 * Renders each valid card again at its photo's full resolution and writes it as a JPEG on a worker
 * thread. register snapshots the cards' settings, and the worker runs the checks and the writes.
 * Per-card progress and then one final result are posted through the main looper. The listener is
 * dropped once the result is delivered; a second register during a save only takes over the
 * reports.
 */
package com.jalralin.collagemaker.photoproc.glitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.c;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppLog;

/**
 * Saves every multi-fit card at the photo's full resolution: the card (square like the preview)
 * gets the photo's longer side, the background and scale as shown, and is written as a JPEG into
 * AppPreferences' save folder on a worker thread. Progress (0..100) and the result reach the
 * listener on the main thread: 0 with the saved paths, or an error code.
 */
public class GlItemSaver {
    public static final int RESULT_OK = 0;
    public static final int ERROR_NOT_MOUNTED = 256;
    public static final int ERROR_NO_SPACE = 257;
    public static final int ERROR_SAVE_FAILED = 258;
    public static final int ERROR_OOM = 261;

    private static final GlItemSaver INSTANCE = new GlItemSaver();

    public interface OnSaveListener {
        void resetSaveProgress(boolean hasReported);

        void onSaveProgress(int editedCount, int percent);

        void onSavePath(String savePath);

        void onPhotoSaveResult(int result, ArrayList<String> dstSavedPath);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnSaveListener listener;
    private boolean saving;

    public static GlItemSaver getInstance() {
        return INSTANCE;
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Sends this save's reports to listener, and starts the save unless one is already running.
     */
    public void register(Context context, OnSaveListener listener) {
        // The listener is replaced and told to reset even while a save runs, so a screen that
        // comes back receives the rest of the reports.
        this.listener = listener;
        listener.resetSaveProgress(false);
        if (saving) {
            return;
        }
        saving = true;
        // The copies hold the settings without the preview bitmap, because the worker decodes each
        // photo itself.
        final List<GlItem> cards = new ArrayList<>();
        for (GlItem item : GlItemUtils.getItems()) {
            if (item.isValid()) {
                cards.add(new GlItem(item, null));
            }
        }
        final String saveDir = AppPreferences.getSavePath(context);
        new Thread("GlItemSaver") {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<>();
                int result = save(cards, saveDir, paths);
                // On failure the listener gets null paths, even if some cards were already
                // written.
                finish(result, result == RESULT_OK ? paths : null);
            }
        }.start();
    }

    private int save(List<GlItem> cards, String saveDir, ArrayList<String> paths) {
        // Checks run before anything is written, in this order: storage, then a writable folder,
        // then space for the number of cards.
        if (!c.isStorageMounted()) {
            return ERROR_NOT_MOUNTED;
        }
        File dir = new File(saveDir);
        if (!dir.isDirectory() || !dir.canWrite()) {
            return ERROR_SAVE_FAILED;
        }
        if (!c.hasFreeSpace(saveDir, cards.size())) {
            return ERROR_NO_SPACE;
        }
        // One stamp is used for the whole save, so the files are MultiFit_<stamp>_1.jpg, _2 and so
        // on, in card order.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            for (int i = 0; i < cards.size(); i++) {
                File file = new File(dir, "MultiFit_" + stamp + "_" + (i + 1) + ".jpg");
                if (!saveCard(cards.get(i), file)) {
                    return ERROR_SAVE_FAILED;
                }
                paths.add(file.getAbsolutePath());
                final int done = i + 1;
                // With three cards the reports are 33, 66 and 100; they are posted before finish
                // posts, so they arrive before the result.
                final int percent = done * 100 / cards.size();
                final String path = file.getAbsolutePath();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSavePath(path);
                            listener.onSaveProgress(done, percent);
                        }
                    }
                });
            }
            return RESULT_OK;
        } catch (OutOfMemoryError e) {
            AppLog.d("GlItemSaver", "out of memory: " + e);
            return ERROR_OOM;
        }
    }

    private boolean saveCard(GlItem card, File file) {
        // maxSize 0 decodes the photo unsubsampled; full then owns it and releases it together
        // with its background picture.
        Bitmap photo = GlItemManager.decode(card.getPath(), 0);
        if (photo == null) {
            return false;
        }
        GlItem full = new GlItem(card, photo);
        full.updateBackground();
        int side = Math.max(photo.getWidth(), photo.getHeight());
        // The output keeps the card's aspect at the photo's longer side: a 4000x3000 photo on an
        // 800x1000 card gives 4000x5000.
        Rect out = new Rect(0, 0, side, Math.round(side * card.getBounds().height() / (float) card.getBounds().width()));
        Bitmap bitmap = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.ARGB_8888);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            Canvas canvas = new Canvas(bitmap);
            // Both layers scale to out, so the pattern tiles and the photo scale match the card as
            // shown.
            full.getBackground().draw(canvas, out);
            full.getForeground().draw(canvas, out, photo);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (Exception e) {
            AppLog.d("GlItemSaver", "save failed: " + e);
            return false;
        } finally {
            bitmap.recycle();
            full.release();
        }
    }

    private void finish(final int result, final ArrayList<String> paths) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing saving and the listener here lets a later register start a fresh save.
                saving = false;
                OnSaveListener finishedListener = listener;
                listener = null;
                if (finishedListener != null) {
                    finishedListener.onPhotoSaveResult(result, paths);
                }
            }
        });
    }
}

/*
 * Keeps one shared list of multi-fit items and one listener. loadImages empties the list and
 * decodes the photos on a worker thread. The finished items are posted to the main looper, where
 * they join the list and the listener hears of them. loadId acts as a load generation: release and
 * each new load raise it, so a worker whose number no longer matches recycles its bitmaps instead
 * of adding them. decode also serves the saver, at full size.
 */
package com.jalralin.collagemaker.photoproc.glitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.BitmapUtils;

/**
 * Holds the multi-fit items. loadImages decodes the photos on a worker thread at card size and
 * hands the items over on the main thread; a later load replaces an earlier one.
 */
public class GlItemManager {
    private static final GlItemManager INSTANCE = new GlItemManager();

    public interface OnItemsListener {
        void onLoadStarted();

        void onLoadFinished(ArrayList<String> loadedPaths);

        void onItemsChanged();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<GlItem> items = new ArrayList<>();
    private OnItemsListener listener;
    private boolean loading;
    /**
     * Load generation, compared in the posted result to drop loads overtaken by release or a newer
     * loadImages.
     */
    private int loadId;

    public static GlItemManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OnItemsListener listener) {
        this.listener = listener;
    }

    /**
     * Clears only when the same listener is passed, so an older screen leaving does not unhook a
     * newer one.
     */
    public void removeListener(OnItemsListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public List<GlItem> getItems() {
        return items;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadImages(final Rect drawArea, final List<String> paths, final float scale) {
        release();
        // release has already raised loadId and recycled the old items; this increment gives the
        // new load its own number.
        final int id = ++loadId;
        loading = true;
        if (listener != null) {
            listener.onLoadStarted();
        }
        new Thread("GlItemLoader") {
            @Override
            public void run() {
                final List<GlItem> loaded = new ArrayList<>();
                for (String path : paths) {
                    // For a 4000x3000 photo and an 800-wide square area, the sample is 4, which
                    // decodes to 1000x750.
                    Bitmap bitmap = decode(path, Math.max(drawArea.width(), drawArea.height()));
                    if (bitmap != null) {
                        GlItem item = new GlItem(path, bitmap, drawArea);
                        item.setScale(scale);
                        loaded.add(item);
                    } else {
                        AppLog.d("GlItemManager", "load failed: " + path);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A release or a newer load happened meanwhile, so these bitmaps belong to
                        // no list and are recycled here.
                        if (id != loadId) {
                            for (GlItem item : loaded) {
                                item.release();
                            }
                            return;
                        }
                        items.addAll(loaded);
                        loading = false;
                        if (listener != null) {
                            listener.onLoadFinished(GlItemUtils.getSelectedPaths());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Tells the screen that the items' drawing changed.
     */
    public void notifyChanged() {
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    public void release() {
        loadId++;
        loading = false;
        for (GlItem item : items) {
            item.release();
        }
        items.clear();
    }

    /**
     * Decodes a photo subsampled to about maxSize on its longer side, turned upright by its EXIF
     * orientation.
     */
    public static Bitmap decode(String path, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Non-positive bounds mean the file could not be read as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // maxSize 0 keeps the full size, as the saver asks.
            options.inSampleSize = maxSize > 0 ? GlItemUtils.sampleSize(options.outWidth, options.outHeight, maxSize) : 1;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int orientation = BitmapUtils.getOrientation(path);
            if (bitmap != null && orientation != 0) {
                Bitmap rotated = BitmapUtils.rotate(bitmap, orientation);
                // The unrotated picture is recycled only when a separate rotated one came back, so
                // the returned bitmap is not one this method recycled.
                if (rotated != null && rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}

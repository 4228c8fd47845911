package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DimenUtils;
import unnamed.FreeBorderPresenter;
import unnamed.ImageCache;
import unnamed.ImageLoader;
import unnamed.TaskRunner;

/**
 * Loads the photos of the free collage off the UI thread, puts them on the canvas as
 * FreeGraphicItems and reports progress, finish and failure through the FreeItemCallback. A
 * photo that cannot be read is left out of the items and the paths.
 */
public class FreeItemController implements ImageLoader.Callback {
    /** No photo could be read. */
    public static final int ERROR_NO_IMAGE = 1;
    private final boolean fresh;
    private final Context context;
    private final FreeItemCallback callback;
    private final FreeItemView itemView;
    private final int maxImageSize;
    private final float borderWidth;
    private ArrayList<FreeItemInfo> items;
    private final List<FreeGraphicItem> unplaced = new ArrayList<>();
    /**
     * Set on the UI thread and read by the loader thread.
     */
    private volatile boolean cancelled;
    private int loadTotal;
    private int loadDone;

    /** fromOnCreate starts afresh: the photos are laid out anew rather than put back. */
    public FreeItemController(boolean fromOnCreate, Context context, ArrayList<FreeItemInfo> items,
            FreeItemCallback callback, FreeItemView itemView) {
        this.fresh = fromOnCreate;
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.itemView = itemView;
        // Half the screen's shorter side; a 1080x2340 screen gives 540.
        this.maxImageSize = Math.min(DimenUtils.getScreenWidth(context), DimenUtils.getScreenHeight(context)) / 2;
        this.borderWidth = FreeBorderPresenter.getBorderWidth(context);
        // Only the call matters here; its result is not kept.
        GraphicsItemRenderer.getInstance(context);
    }

    public void setItems(ArrayList<FreeItemInfo> items) {
        this.items = items;
    }

    public void load() {
        // A copy, so later changes to items don't change the batch being read.
        loadItems(new ArrayList<>(items), null);
    }

    /** Loads again the photos from index start on. */
    public void reload(int start) {
        // A start past the end gives an empty batch.
        List<FreeItemInfo> again = new ArrayList<>(items.subList(Math.min(start, items.size()), items.size()));
        for (FreeGraphicItem item : GraphicsItemManager.getInstance().getFreeItems()) {
            if (again.contains(item.getItemInfo())) {
                // The placement is saved before removal so attachTo can put the reloaded photo
                // back.
                item.saveState();
                GraphicsItemManager.getInstance().removeItem(item);
            }
        }
        loadItems(again, null);
    }

    public void addItems(ArrayList<FreeItemInfo> newItems) {
        // Appended to the shared list so paths and count include the new photos.
        items.addAll(newItems);
        loadItems(new ArrayList<>(newItems), null);
    }

    /** Reads the photo of the item again and puts the new item in its place. */
    public void updateItem(FreeGraphicItem item) {
        item.saveState();
        loadItems(Collections.singletonList(item.getItemInfo()), item);
    }

    private void loadItems(final List<FreeItemInfo> toLoad, final FreeGraphicItem replaced) {
        // Starting a load clears any earlier cancel.
        cancelled = false;
        loadTotal = toLoad.size();
        loadDone = 0;
        final ImageCache cache = ImageCache.getInstance(context);
        // This controller receives the cache's per-photo onImageLoaded calls for progress.
        cache.setCallback(this);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (FreeItemInfo info : toLoad) {
                    // A cancel drops the whole batch; none of its photos reach the canvas.
                    if (cancelled) {
                        return;
                    }
                    // Null bitmaps are kept so bitmaps stays index-aligned with toLoad.
                    bitmaps.add(cache.load(info.getPath(), maxImageSize));
                }
                callback.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, since a cancel may arrive after the
                        // reading ended.
                        if (!cancelled) {
                            onLoaded(toLoad, bitmaps, replaced);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onImageLoaded(String path, Bitmap bitmap) {
        loadDone++;
        // The overlay starts at 12% and climbs with each photo read.
        int progress = 12 + 88 * loadDone / Math.max(1, loadTotal);
        callback.obtainMessage(FreeItemCallback.MSG_PROGRESS, progress, 0).sendToTarget();
    }

    private void onLoaded(List<FreeItemInfo> loaded, List<Bitmap> bitmaps, FreeGraphicItem replaced) {
        GraphicsItemManager manager = GraphicsItemManager.getInstance();
        boolean shadow = FreeItemManager.getInstance().isShadowEnabled();
        for (int i = 0; i < loaded.size(); i++) {
            FreeItemInfo info = loaded.get(i);
            Bitmap bitmap = bitmaps.get(i);
            // An unreadable photo leaves items. If it was being re-read, its old item goes too.
            if (bitmap == null) {
                items.remove(info);
                if (replaced != null) {
                    manager.removeItem(replaced);
                }
                continue;
            }
            FreeGraphicItem item = new FreeGraphicItem(info, bitmap, borderWidth);
            item.setShadow(shadow);
            // When nothing is replaced, or the replaced item is no longer listed, the new item is
            // appended instead.
            int index = manager.items.indexOf(replaced);
            if (index >= 0) {
                manager.items.set(index, item);
                item.selected = replaced.selected;
            } else {
                manager.addItem(item);
            }
            // Placed later by attachTo.
            unplaced.add(item);
        }
        // The background container lies under the photos and draws from them.
        FreeItemManager.getInstance().getContainerItem().updateBackground();
        ArrayList<String> paths = new ArrayList<>();
        for (FreeItemInfo info : items) {
            paths.add(info.getPath());
        }
        FreeItemManager.getInstance().setPaths(paths);
        FreeItemManager.getInstance().setCount(items.size());
        // Reached also when every photo failed or the list was empty.
        if (items.isEmpty()) {
            callback.obtainMessage(FreeItemCallback.MSG_FAILED, ERROR_NO_IMAGE, 0).sendToTarget();
        } else {
            callback.sendEmptyMessage(FreeItemCallback.MSG_FINISHED);
        }
    }

    /**
     * Shows the item view in the canvas, as large as the canvas allows at the collage's ratio,
     * and lays out the photos not yet placed: put back where they were, or on a fresh first load
     * spread over a grid.
     */
    public void attachTo(RelativeLayout canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Before the canvas is laid out, the full screen width and half its height stand in.
        if (width <= 0 || height <= 0) {
            width = DimenUtils.getScreenWidth(context);
            height = DimenUtils.getScreenHeight(context) / 2;
        }
        FreeItemManager manager = FreeItemManager.getInstance();
        float ratio = manager.getRatio();
        // For example, a 1000x800 area at ratio 1 becomes 800x800; at ratio 2 it becomes 1000x500.
        if (ratio > 0) {
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        List<FreeGraphicItem> spread = new ArrayList<>();
        for (FreeGraphicItem item : unplaced) {
            // A fresh or first load spreads every photo. Otherwise a photo is spread only when
            // restoreState returns false.
            if (fresh || manager.isFirstLoad() || !item.restoreState(width, height)) {
                spread.add(item);
            }
        }
        // For example, 5 photos: 3 columns, 2 rows. Each photo is centred in its cell, sized 0.8
        // of the cell's shorter side. With none, the loop never divides.
        int columns = (int) Math.ceil(Math.sqrt(spread.size()));
        int rows = columns == 0 ? 0 : (int) Math.ceil(spread.size() / (double) columns);
        for (int i = 0; i < spread.size(); i++) {
            float cellWidth = width / (float) columns;
            float cellHeight = height / (float) rows;
            spread.get(i).place(width, height, cellWidth * (i % columns + 0.5F),
                    cellHeight * (i / columns + 0.5F), 0.8F * Math.min(cellWidth, cellHeight));
        }
        unplaced.clear();
        // After this, later attaches put photos back where they were.
        manager.setFirstLoad(false);
        if (itemView.getParent() != canvas) {
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvas.addView(itemView, params);
        }
        itemView.invalidate();
    }

    public void setShadow(boolean shadow) {
        for (FreeGraphicItem item : GraphicsItemManager.getInstance().getFreeItems()) {
            item.setShadow(shadow);
        }
        itemView.invalidate();
    }

    /** Stops a load that is running; what it read is dropped. */
    public void cancel() {
        cancelled = true;
    }

    /** Keeps each photo's placement in its info and takes the photos off the canvas. */
    public void release() {
        // Cancelled first so a load still running can't put photos back afterwards.
        cancel();
        GraphicsItemManager manager = GraphicsItemManager.getInstance();
        for (FreeGraphicItem item : manager.getFreeItems()) {
            item.saveState();
            manager.removeItem(item);
        }
        unplaced.clear();
        // The cache stops reporting progress to this controller.
        ImageCache.getInstance(context).setCallback(null);
    }

    public void onPause() {
        for (FreeGraphicItem item : GraphicsItemManager.getInstance().getFreeItems()) {
            item.saveState();
        }
    }

    public void onResume() {
        itemView.invalidate();
    }
}

package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.app.c;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemRenderer;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.FreeBorderPresenter;
import unnamed.ImageLoader;

/**
 * Saves the free collage as a JPEG in the save folder, off the UI thread. The photos of
 * FreeItemManager are put back where they sat on the canvas (layoutWidth x layoutHeight) and drawn
 * over the container's background by the canvas's own item drawing, with the border panel's frame
 * width, under the stickers and texts still on the canvas, all scaled to the output width. The
 * result code is "0" when saved, "2" when the storage is not mounted, "3" when it lacks space and
 * "1" on any other failure.
 */
public class FreeSaveManager {
    private static final String TAG = "FreeSaveManager";
    private final Context context;
    private final int layoutHeight;
    private final int layoutWidth;
    private final SaveCallback callback;
    private int saveWidth;
    /**
     * Set by cancel on another thread, read by the save thread.
     */
    private volatile boolean cancelled;
    private String resultCode;
    private String savedPath;

    public FreeSaveManager(Context context, int layoutHeight, int layoutWidth, SaveCallback callback) {
        // The application context, so the save thread holds no activity.
        this.context = context.getApplicationContext();
        this.layoutHeight = layoutHeight;
        this.layoutWidth = layoutWidth;
        this.callback = callback;
        // Photos still on the canvas keep their last placement in their infos.
        for (FreeGraphicItem item : GraphicItemManager.getFreeItems()) {
            // Saved here because the save thread draws from the infos, not from the items on the
            // canvas.
            item.saveState();
        }
    }

    public void setSaveWidth(int saveWidth) {
        this.saveWidth = saveWidth;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                try {
                    code = save();
                } catch (Throwable e) {
                    AppLog.log(TAG, "save failed: " + e);
                    code = "1";
                }
                // A cancelled save deletes its file, sends no callback and leaves resultCode
                // unset.
                if (cancelled) {
                    if (savedPath != null) {
                        new File(savedPath).delete();
                    }
                    return;
                }
                resultCode = code;
                callback.onFinishSaved();
            }
        }, TAG).start();
    }

    /** Stops a running save; its file is removed and no callback follows. */
    public void cancel() {
        cancelled = true;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSavedPath() {
        return savedPath;
    }

    private String save() throws Exception {
        if (!c.isStorageMounted()) {
            return "2";
        }
        String folder = AppPreferences.getSavePath(context);
        if (!c.hasFreeSpace(folder, 15L)) {
            return "3";
        }
        // For example, a 1080x1350 layout saved at 2160 gives scale 2 and a 2160x2700 image.
        float scale = saveWidth / (float) layoutWidth;
        Bitmap result = Bitmap.createBitmap(saveWidth, Math.round(layoutHeight * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // All drawing below works in layout units; this scale maps them to the output.
        canvas.scale(scale, scale);
        GraphicsItemRenderer.getInstance(context);
        FreeItemManager manager = FreeItemManager.getInstance();
        manager.getContainerItem().draw(canvas);
        float borderWidth = FreeBorderPresenter.getBorderWidth(context);
        List<FreeItemInfo> infos = manager.getItems();
        for (int i = 0; i < infos.size() && !cancelled; i++) {
            FreeItemInfo info = infos.get(i);
            // Decoded at about the size the photo takes in the output.
            int side = Math.round(info.size * Math.min(result.getWidth(), result.getHeight()));
            Bitmap bitmap = ImageLoader.load(info.getPath(), side);
            // A photo never placed or unreadable is skipped but still counts toward progress.
            if (info.placed && bitmap != null) {
                FreeGraphicItem item = new FreeGraphicItem(info, bitmap, borderWidth);
                item.restoreState(layoutWidth, layoutHeight);
                item.setShadow(manager.isShadowEnabled());
                item.draw(canvas);
            }
            // Recycled before the next decode, so one photo is held at a time.
            BitmapUtils.recycle(bitmap);
            // Progress runs from 10 to 90; with 3 photos it goes 36, 63, 90.
            progress(10 + 80 * (i + 1) / infos.size());
        }
        // The stickers and texts the editor leaves on the canvas lie over the photos.
        for (GraphicsItem item : new ArrayList<>(GraphicsItemManager.getInstance().items)) {
            // Background and photos are already drawn above, so the container, mirror items and
            // on-canvas photos are skipped.
            if (item.isVisible() && !(item instanceof FreeItemBase) && !(item instanceof MirrorItem)
                    && !(item instanceof FreeGraphicItem)) {
                item.draw(canvas);
            }
        }
        // A cancel before this point writes no file.
        if (cancelled) {
            return "1";
        }
        File file = new File(folder, "Collage_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Set before writing so a later cancel deletes even a partly written file.
        savedPath = file.getAbsolutePath();
        try {
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            // The stream is closed and the bitmap recycled even when compress throws.
            out.close();
            result.recycle();
        }
        progress(100);
        return "0";
    }

    private void progress(int progress) {
        if (!cancelled) {
            callback.onSaveProgress(progress);
        }
    }

    public interface SaveCallback {
        void onSaveProgress(int progress);

        void onFinishSaved();
    }
}

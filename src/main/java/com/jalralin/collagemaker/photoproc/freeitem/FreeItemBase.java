package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemBase;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;

import java.util.List;

import unnamed.BitmapUtils;

/**
 * The container item of the free canvas: the lowest item, under the photos, covering the whole
 * canvas with their background. bgMode says which: 2 a blurred picture (the blur source photo, or
 * the custom picture when no photo is chosen), 1 the plain colour bgColor, 8, 16 and 32 the
 * picture at bgUri tiled over the canvas. It takes no touches.
 */
public class FreeItemBase extends GraphicsItemBase {
    /**
     * bgMode starts at 2, the blurred background. Any mode other than 1 and 2 is drawn as a tiled
     * picture, though only 8 and 16 count as patterns and only 32 as a custom picture.
     */
    protected int bgMode = 2;
    protected int bgColor = Color.WHITE;
    protected int blurLevel = 2;
    protected Uri bgUri;
    protected Uri customBgUri;
    protected String bgId = "Blur";
    protected FreeGraphicItem blurSourceItem;
    private Bitmap bgBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public int getBgMode() {
        return bgMode;
    }

    public void setBgMode(int bgMode) {
        this.bgMode = bgMode;
    }

    public int getBgColor() {
        return bgColor;
    }

    /** A plain colour background. */
    public void setBgColor(int color) {
        bgMode = 1;
        bgColor = color;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public Uri getBgUri() {
        return bgUri;
    }

    /** The picture tiled in modes 8, 16 and 32. */
    public void setBgUri(Uri bgUri) {
        this.bgUri = bgUri;
    }

    public Uri getCustomBgUri() {
        return customBgUri;
    }

    /** The user's own picture; it becomes the blur source in place of a photo. */
    public void setCustomBgUri(Uri uri) {
        customBgUri = uri;
        // Clearing the chosen photo is what makes updateBackground blur the custom picture. While
        // a source item is set, customBgUri is never read there.
        blurSourceItem = null;
    }

    public FreeGraphicItem getBlurSourceItem() {
        return blurSourceItem;
    }

    public void setBlurSourceItem(FreeGraphicItem item) {
        blurSourceItem = item;
    }

    public String getBgId() {
        return bgId;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public boolean isPatternBg() {
        return bgMode == 8 || bgMode == 16;
    }

    public boolean isCustomPictureBg() {
        return bgMode == 32;
    }

    /** Takes over another container's background (without redrawing it). */
    public void copyFrom(FreeItemBase other) {
        bgMode = other.bgMode;
        bgColor = other.bgColor;
        blurLevel = other.blurLevel;
        bgUri = other.bgUri;
        customBgUri = other.customBgUri;
        bgId = other.bgId;
        // This shares the other container's source item and Uris. bgBitmap and the paint's shader
        // stay as they were until updateBackground runs.
        blurSourceItem = other.blurSourceItem;
    }

    /**
     * Makes the picture the current mode draws (the blurred source, or the pattern tile) and puts
     * the container under the photos if it is not on the canvas.
     */
    public void updateBackground() {
        Bitmap bitmap = null;
        if (bgMode == 2) {
            FreeGraphicItem source = blurSourceItem;
            List<FreeGraphicItem> photos = GraphicsItemManager.getInstance().getFreeItems();
            // The first photo is borrowed only when neither a source item nor a custom picture is
            // set. With no photo and no custom picture, loadBitmap(null) gives null and draw falls
            // back to white.
            if (source == null && customBgUri == null && !photos.isEmpty()) {
                source = photos.get(0);
            }
            bitmap = blur(source != null ? source.getBitmap() : loadBitmap(customBgUri), blurLevel);
        } else if (bgMode != 1) {
            bitmap = loadBitmap(bgUri);
        }
        bgBitmap = bitmap;
        // Only the tiled modes fill through the shader. Mode 2 draws its bitmap by matrix, and
        // mode 1 uses drawColor.
        paint.setShader(bgMode != 1 && bgMode != 2 && bitmap != null
                ? new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) : null);
        GraphicsItemManager manager = GraphicsItemManager.getInstance();
        if (!manager.items.contains(this)) {
            GraphicsItem selected = manager.getSelectedItem();
            // Inserting at 0 shifts every index by one, so selectedIndex is looked up again from
            // the selected item itself.
            manager.items.add(0, this);
            manager.selectedIndex = manager.items.indexOf(selected);
        }
    }

    @Override
    public boolean hasPhotoItems() {
        return !GraphicsItemManager.getInstance().getFreeItems().isEmpty();
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The size comes from the canvas drawing it, so the same container fills both the view and
        // the scaled save canvas, whose clip bounds are in its local units.
        Rect bounds = canvas.getClipBounds();
        width = bounds.right;
        height = bounds.bottom;
        Bitmap bitmap = bgBitmap;
        // In any picture mode, a picture that failed to load shows as plain white.
        if (bgMode == 1 || !BitmapUtils.isValid(bitmap)) {
            canvas.drawColor(bgMode == 1 ? bgColor : Color.WHITE);
        } else if (bgMode == 2) {
            // the blurred picture is scaled to cover the canvas, centred
            float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, m, paint);
        } else {
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    /** A picture of the app's resources (android.resource://), a file, or any other content. */
    public static Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        Context context = CollageMakerApplication.getAppContext();
        try {
            // The last segment must be a numeric resource id. Anything else throws
            // NumberFormatException, which is caught below and gives null.
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
                return BitmapUtils.decodeResource(context.getResources(),
                        Integer.parseInt(uri.getLastPathSegment()));
            }
            String path = BitmapUtils.getPath(context, uri);
            return path == null ? null : BitmapUtils.decode(path, 512, 512);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A small copy of the picture, box-blurred more strongly for a higher level (0..4). */
    static Bitmap blur(Bitmap source, int level) {
        if (!BitmapUtils.isValid(source)) {
            return null;
        }
        // The longer side always becomes 40 pixels, scaling up small pictures too. A 4000x3000
        // photo gives 40x30. A 4000x10 strip rounds its height to 0, so the max keeps it at 1.
        float scale = 40f / Math.max(source.getWidth(), source.getHeight());
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A negative level counts as 0. Level 4 gives radius 5, an 11-pixel window.
        int radius = Math.max(0, level) + 1;
        // First pass along rows (step 1), second along columns (step w). Together the two 1-D
        // passes make a square box blur.
        boxBlur(pixels, w, h, radius, 1, w);
        boxBlur(pixels, h, w, radius, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel with radius neighbours along one direction (step), line by line. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        // Each line is copied first so averages written back don't feed the neighbours still to be
        // averaged.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels actually summed,
                // so n is at least 1.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    // The unsigned shift keeps alpha from sign-extending. A channel sum reaches at
                    // most 11 x 255.
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xFF;
                    g += (line[k] >> 8) & 0xFF;
                    b += line[k] & 0xFF;
                }
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

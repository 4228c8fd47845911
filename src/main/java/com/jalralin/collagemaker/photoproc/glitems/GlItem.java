package com.jalralin.collagemaker.photoproc.glitems;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.net.Uri;

import unnamed.FilterItem;

/**
 * One photo of the multi-fit editor on its card: the decoded preview, the card bounds, the photo
 * scale and the card background (colour, blur of the photo or of a custom picture, or a pattern).
 */
public class GlItem {
    /**
     * Compared with == only, so a card has exactly one background type at a time.
     */
    public static final int BG_TYPE_COLOR = 1;
    public static final int BG_TYPE_BLUR = 2;
    public static final int BG_TYPE_PATTERN = 4;

    private final String path;
    private final Rect bounds = new Rect();
    private Bitmap bitmap;
    private float scale;
    private int bgType = BG_TYPE_COLOR;
    private int bgColor = Color.WHITE;
    private int blurLevel = 2;
    private Uri patternUri;
    private Uri customBgUri;
    private FilterItem filter;
    private ColorMatrixColorFilter colorFilter;
    private final GlBackgroundItem background = new GlBackgroundItem(this);
    private final GlForegroundItem foreground = new GlForegroundItem(this);

    public GlItem(String path, Bitmap bitmap, Rect bounds) {
        this.path = path;
        this.bitmap = bitmap;
        // The bounds are copied, so every item loaded with the same drawArea gets its own Rect.
        this.bounds.set(bounds);
    }

    /**
     * A copy of source's scale, background and filter with another picture of the same photo, for
     * drawing it elsewhere (the saver draws at full size).
     */
    public GlItem(GlItem source, Bitmap bitmap) {
        // bitmap may be null, as for the saver's snapshot; such a copy is not valid until given a
        // photo.
        this(source.path, bitmap, source.bounds);
        scale = source.scale;
        bgType = source.bgType;
        bgColor = source.bgColor;
        blurLevel = source.blurLevel;
        patternUri = source.patternUri;
        customBgUri = source.customBgUri;
        // The filter objects are shared rather than copied; the background picture is not carried
        // over and needs updateBackground().
        filter = source.filter;
        colorFilter = source.colorFilter;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getBounds() {
        return bounds;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Clamped to 0..1, between fitting the card and MIN_SCALE of that.
        this.scale = Math.max(0.0f, Math.min(1.0f, scale));
    }

    public int getBgType() {
        return bgType;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public Uri getPatternUri() {
        return patternUri;
    }

    public Uri getCustomBgUri() {
        return customBgUri;
    }

    public void setBackgroundColor(int color) {
        bgType = BG_TYPE_COLOR;
        bgColor = color;
    }

    public void setBlurBackground(int level) {
        bgType = BG_TYPE_BLUR;
        blurLevel = level;
    }

    public void setPatternBackground(Uri uri) {
        bgType = BG_TYPE_PATTERN;
        patternUri = uri;
    }

    /**
     * Does not change the type; only a blur background uses the custom picture.
     */
    public void setCustomBackground(Uri uri) {
        customBgUri = uri;
    }

    public void resetCustomBackground() {
        customBgUri = null;
    }

    /**
     * Rebuilds the cached background picture from the current background settings.
     */
    public void updateBackground() {
        background.update();
    }

    public GlBackgroundItem getBackground() {
        return background;
    }

    public GlForegroundItem getForeground() {
        return foreground;
    }

    public boolean isValid() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Afterwards isValid() is false and the background falls back to its colour.
     */
    public void release() {
        background.release();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** The filter the photo is drawn through; null is none. */
    public FilterItem getFilter() {
        return filter;
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
        // Built once here so drawing makes no new filter per frame.
        colorFilter = filter == null ? null
                : new ColorMatrixColorFilter(filter.getFilterParams().getColorMatrix());
    }

    public ColorMatrixColorFilter getColorFilter() {
        return colorFilter;
    }
}

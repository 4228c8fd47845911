package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemRenderer;

import unnamed.FilterItem;

/**
 * A photo on the free canvas, drawn with a white border and, when enabled, a shadow. vertices
 * hold nine placed points of the photo (without the border), in content order: top-left,
 * top-middle, top-right, right-middle, bottom-right, bottom-middle, bottom-left, left-middle,
 * centre; with a flip the content corners trade places on screen.
 */
public class FreeGraphicItem extends RotatableItem {
    /**
     * 18 floats hold nine x,y pairs.
     */
    public float[] vertices = new float[18];
    public boolean locked;
    public boolean snapping;
    public boolean restorePending;
    public boolean outOfBounds;
    public float targetAngle;
    public float savedTranslateX;
    public float savedTranslateY;
    private final FreeItemInfo itemInfo;
    private final Bitmap bitmap;
    private Bitmap thumbnail;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean flipHorizontal;
    private boolean flipVertical;
    private boolean shadowEnabled;
    private float borderWidth;
    private int canvasWidth;
    private int canvasHeight;

    public FreeGraphicItem(FreeItemInfo itemInfo, Bitmap bitmap, float borderWidth) {
        this.itemInfo = itemInfo;
        // The crop is applied once, here. Width and height are the cropped photo's, and a later
        // change to the info's crop rect leaves this bitmap as it is.
        this.bitmap = crop(bitmap, itemInfo.getCropRect());
        this.borderWidth = borderWidth;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        // The filter kept in the info is applied again, so a rebuilt item keeps it.
        setFilterState(itemInfo.filterState);
    }

    /** The part of the photo its crop keeps. */
    private static Bitmap crop(Bitmap bitmap, RectF part) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = Math.round(part.left * w);
        int top = Math.round(part.top * h);
        // The size is clamped to what remains past left and top and to at least 1 px, so rounding
        // cannot reach outside the photo. A 1000-wide photo cropped from 0.25 to 1 gives left 250
        // and width 750.
        int width = Math.max(1, Math.min(w - left, Math.round(part.width() * w)));
        int height = Math.max(1, Math.min(h - top, Math.round(part.height() * h)));
        // A full crop returns the same bitmap, not a copy.
        return width == w && height == h ? bitmap : Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Places the photo centred at (centerX, centerY) with its longer side maxSide long. */
    public void place(int canvasWidth, int canvasHeight, float centerX, float centerY, float maxSide) {
        setCanvasSize(canvasWidth, canvasHeight);
        // The longer side is scaled to maxSide: a 2000x1500 photo with maxSide 600 gives 0.3.
        baseScale = maxSide / Math.max(width, height);
        translateX = savedTranslateX = centerX;
        translateY = savedTranslateY = centerY;
    }

    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    /** Keeps the placement in the item's info, so that a rebuilt canvas puts it back. */
    public void saveState() {
        // Nothing is saved before the canvas size is known, which also avoids dividing by zero.
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            return;
        }
        itemInfo.placed = true;
        // Position and size are kept relative to the canvas, so they fit a canvas of another size.
        // A longer side of 600 on a 1080x1440 canvas is stored as 0.556; the user's scale is kept
        // apart in itemInfo.scale.
        itemInfo.centerX = translateX / canvasWidth;
        itemInfo.centerY = translateY / canvasHeight;
        itemInfo.size = baseScale * Math.max(width, height) / Math.min(canvasWidth, canvasHeight);
        itemInfo.angle = angle;
        itemInfo.scale = scale;
        itemInfo.flipHorizontal = flipHorizontal;
        itemInfo.flipVertical = flipVertical;
    }

    /** Puts the item where its info says it was; false when the info holds no placement. */
    public boolean restoreState(int canvasWidth, int canvasHeight) {
        // placed stays false until the first saveState.
        if (!itemInfo.placed) {
            return false;
        }
        place(canvasWidth, canvasHeight, itemInfo.centerX * canvasWidth, itemInfo.centerY * canvasHeight,
                itemInfo.size * Math.min(canvasWidth, canvasHeight));
        angle = targetAngle = itemInfo.angle;
        scale = itemInfo.scale;
        flipHorizontal = itemInfo.flipHorizontal;
        flipVertical = itemInfo.flipVertical;
        return true;
    }

    @Override
    protected float getFlipX() {
        return flipHorizontal ? -1.0F : 1.0F;
    }

    @Override
    protected float getFlipY() {
        return flipVertical ? -1.0F : 1.0F;
    }

    @Override
    protected void refresh() {
        super.refresh();
        matrix.mapPoints(vertices, new float[]{0, 0, width / 2, 0, width, 0, width, height / 2,
                width, height, width / 2, height, 0, height, 0, height / 2, width / 2, height / 2});
        // The bounds check is skipped until the canvas size is known.
        if (canvasWidth > 0 && canvasHeight > 0) {
            // A photo dragged with its centre off the canvas goes back where it last was inside
            // once the finger lifts.
            if (translateX < 0 || translateX > canvasWidth || translateY < 0 || translateY > canvasHeight) {
                outOfBounds = true;
                restorePending = true;
            } else {
                outOfBounds = false;
                restorePending = false;
                savedTranslateX = translateX;
                savedTranslateY = translateY;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Refreshing on each draw keeps the vertices and the bounds flags in step with the latest
        // transform.
        refresh();
        // The border (and its shadow) is the photo's outline widened by borderWidth on each side.
        float inset = borderWidth / (baseScale * (float) scale);
        // A copy, so the item's own matrix is left unchanged.
        Matrix frame = new Matrix(matrix);
        float[] corners = {-inset, -inset, width + inset, -inset, width + inset, height + inset,
                -inset, height + inset};
        frame.mapPoints(corners);
        // The frame is drawn first so the photo covers its middle.
        GraphicsItemRenderer.getInstance(null).drawFrame(canvas, corners, shadowEnabled);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /** The width of the white frame around the photo, in canvas pixels. */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** A copy of the photo about 100 pixels on its longer side, made once. */
    public Bitmap getThumbnail() {
        // Made from the unfiltered bitmap, since the filter lives only in the paint; later changes
        // to the photo do not reach a thumbnail already made.
        if (thumbnail == null) {
            // A 2000x1500 photo gives a 100x75 thumbnail.
            float scale = 100f / Math.max(width, height);
            thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return thumbnail;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    @Override
    public void mirror() {
        // Mirroring flips horizontally only.
        flipHorizontal = !flipHorizontal;
    }

    public void setShadow(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public FreeItemInfo getItemInfo() {
        return itemInfo;
    }

    /** The crop is kept with the photo's info. */
    public FreeItemInfo getCropInfo() {
        return itemInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The filter the photo is drawn through, kept with the photo's info; null is none. */
    public FilterItem getFilterState() {
        return itemInfo.filterState;
    }

    public void setFilterState(FilterItem filterState) {
        itemInfo.filterState = filterState;
        // The filter is applied through the paint at draw time; the bitmap's pixels stay as they
        // are. Null removes it.
        bitmapPaint.setColorFilter(filterState == null ? null
                : new ColorMatrixColorFilter(filterState.getFilterParams().getColorMatrix()));
    }
}

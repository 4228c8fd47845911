package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Matrix;
import android.graphics.RectF;

import unnamed.FilterItem;

/**
 * One photo of the free collage: its file, its crop, and where it last sat on the canvas (kept
 * as fractions of the canvas so it survives the editor being rebuilt).
 */
public class FreeItemInfo {
    private final String path;
    private final Matrix cropMatrix = new Matrix();
    boolean placed;
    float centerX;
    float centerY;
    float size;
    float angle;
    double scale = 1.0;
    boolean flipHorizontal;
    boolean flipVertical;
    FilterItem filterState;

    public FreeItemInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The crop of the photo, from the original image to the part shown. */
    public Matrix getMatrix() {
        return cropMatrix;
    }

    /** The part of the photo shown, in fractions of the whole photo. */
    public RectF getCropRect() {
        Matrix toPhoto = new Matrix();
        // The crop maps the shown part onto 0..1, so its inverse maps 0..1 back onto the part. If
        // the crop can't be inverted, toPhoto stays identity and the whole photo is reported.
        cropMatrix.invert(toPhoto);
        RectF part = new RectF(0, 0, 1, 1);
        toPhoto.mapRect(part);
        return part;
    }

    /**
     * Shows only a part of the photo (fractions of the whole, photoWidth x photoHeight). A placed
     * photo keeps its scale on the canvas, so it shrinks to the part kept.
     */
    public void setCrop(RectF part, float photoWidth, float photoHeight) {
        RectF old = getCropRect();
        // Measured on the longer side in pixels. For example, a 1000x500 photo going from whole to
        // a 0.5x1 part: 500/1000, so size halves.
        size *= Math.max(part.width() * photoWidth, part.height() * photoHeight)
                / Math.max(old.width() * photoWidth, old.height() * photoHeight);
        // Maps part.left to 0 and part.right to 1. For example, left 0.25 with width 0.5 sends
        // 0.75 to 1.
        cropMatrix.setTranslate(-part.left, -part.top);
        cropMatrix.postScale(1 / part.width(), 1 / part.height());
    }
}

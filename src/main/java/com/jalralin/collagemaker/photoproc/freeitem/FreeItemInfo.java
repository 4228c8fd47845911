package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Matrix;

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
}

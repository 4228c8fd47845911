package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.RectF;

/**
 * The frame a grouped item sits in; it is not moved by dragging.
 */
public abstract class FrameItem extends GraphicsItem {

    /** The frame's placed bounds on the canvas. */
    public RectF getRect() {
        // An axis-aligned box around the four placed corners, so a turned frame gives a larger
        // rect than its own shape.
        return getBoundRect();
    }
}

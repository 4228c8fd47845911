package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * An item that holds other items on the canvas.
 */
public abstract class GraphicsItemBase extends GraphicsItem {

    /** Whether photos lie on the canvas under this item's care. */
    public boolean hasPhotoItems() {
        // Holders that keep no photos leave this false.
        return false;
    }
}

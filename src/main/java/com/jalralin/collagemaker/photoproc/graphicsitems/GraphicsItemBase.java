package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * An item that holds other items on the canvas.
 */
public abstract class GraphicsItemBase extends GraphicsItem {
}

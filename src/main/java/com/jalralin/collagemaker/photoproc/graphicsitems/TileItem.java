package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * A repeating tile; it takes touches only while it is visible and touchable.
 */
public abstract class TileItem extends GraphicsItem {
}

package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * A mirrored copy that follows another item; it is not drawn on its own in the item list.
 */
public abstract class MirrorItem extends GraphicsItem {
}

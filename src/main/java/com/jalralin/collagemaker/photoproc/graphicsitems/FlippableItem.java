package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * An item that can be mirrored: its handles include the mirror handle.
 */
public abstract class FlippableItem extends GraphicsItem {
}

package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * An item whose content is fixed: it is hit only while visible and touchable, but it still moves under a gesture lock.
 */
public abstract class ReadOnlyItem extends GraphicsItem {
}

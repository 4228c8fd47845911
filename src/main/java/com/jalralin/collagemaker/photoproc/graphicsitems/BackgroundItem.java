package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * A background picture laid under the photos; it scales, turns and mirrors by gestures like a text item.
 */
public abstract class BackgroundItem extends GraphicsItem {
}

package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * An item held inside a GraphicItem, placed within its frame.
 */
public abstract class GroupChildItem extends GraphicsItem {
    protected int type;
    protected FrameItem frame;

    public int getType() {
        return type;
    }

    public FrameItem getFrame() {
        // The frame that bounds this child within its group.
        return frame;
    }
}

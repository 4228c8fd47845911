package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of child items, each in its own frame; one child at a time is selected and takes the
 * gestures.
 */
public abstract class GraphicItem extends GraphicsItemBase {
    protected final List<GroupChildItem> children = new ArrayList<>();
    protected int selectedChild = -1;
    protected boolean alignable;

    public GroupChildItem getSelectedChild() {
        // Any index out of range, including -1 for no selection, gives null rather than throwing.
        return selectedChild >= 0 && selectedChild < children.size() ? children.get(selectedChild) : null;
    }

    /** Whether moving a child reports alignment with its frame. */
    public boolean isAlignable() {
        return alignable;
    }

    @Override
    public void draw(Canvas canvas) {
        for (GroupChildItem child : children) {
            child.draw(canvas);
        }
    }

    /** The group's place in the drawing order, counted from 1; 0 when it is not on the canvas. */
    public long getStateId() {
        // indexOf gives -1 for a group that is not in the list, so adding 1 turns that into 0 and
        // makes the bottom item 1.
        return GraphicsItemManager.getInstance().items.indexOf(this) + 1;
    }
}

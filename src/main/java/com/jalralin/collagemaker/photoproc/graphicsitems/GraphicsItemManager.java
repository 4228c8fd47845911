/*
 * Keeps the canvas items in drawing order and a lazily created shared instance. The selection is
 * an index into that list, not a reference, so each change to the list (remove, bringToFront)
 * finds the selected item's new index by looking the item up again.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items on the editor canvas, bottom to top, and which one is selected.
 */
public class GraphicsItemManager {
    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static GraphicsItemManager sInstance;
    public final List<GraphicsItem> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; getSelectedItem also treats any index outside the list as no
     * selection.
     */
    public int selectedIndex = -1;
    public GraphicsItem containerItem;

    public static synchronized GraphicsItemManager getInstance() {
        if (sInstance == null) {
            sInstance = new GraphicsItemManager();
        }
        return sInstance;
    }

    public GraphicsItem getSelectedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    public void setSelectedItem(GraphicsItem item) {
        clearSelection();
        // indexOf gives -1 for null or for an item not in the list, so selecting such an item
        // leaves nothing selected; clearSelection above has already unmarked the previous item.
        selectedIndex = items.indexOf(item);
        if (item != null && selectedIndex >= 0) {
            item.selected = true;
        }
    }

    /** The item the gestures move: a group's selected child, else the selected item. */
    public GraphicsItem getActiveItem() {
        GraphicsItem selected = getSelectedItem();
        if (selected instanceof GraphicItem) {
            // Null when the group has no child selected, even though the group itself is.
            return ((GraphicItem) selected).getSelectedChild();
        }
        return selected;
    }

    public void addItem(GraphicsItem item) {
        items.add(item);
    }

    public void removeItem(GraphicsItem item) {
        GraphicsItem selected = getSelectedItem();
        items.remove(item);
        // Example: items [A, B, C] with C selected at 2; removing A shifts C to 1, and indexOf
        // finds it there; removing C itself gives -1.
        selectedIndex = selected == item ? -1 : items.indexOf(selected);
    }

    /** Moves the item to the top of the drawing order; the selection stays on the same item. */
    public void bringToFront(GraphicsItem item) {
        GraphicsItem selected = getSelectedItem();
        // remove returns false for an item not in the list, and then nothing changes.
        if (items.remove(item)) {
            items.add(item);
            // Example: [A, B, C] with A selected; bringing A forward gives [B, C, A], and the
            // selection moves from 0 to 2.
            selectedIndex = items.indexOf(selected);
        }
    }

    public void clearSelection() {
        GraphicsItem selected = getSelectedItem();
        if (selected != null) {
            selected.selected = false;
        }
        selectedIndex = -1;
    }

    public List<FreeGraphicItem> getFreeItems() {
        List<FreeGraphicItem> freeItems = new ArrayList<>();
        for (GraphicsItem item : items) {
            if (item instanceof FreeGraphicItem) {
                freeItems.add((FreeGraphicItem) item);
            }
        }
        return freeItems;
    }

    /**
     * Items are dropped without being released and without their selected flags being cleared;
     * GraphicItemManager.releaseAll releases them first.
     */
    public void clear() {
        items.clear();
        selectedIndex = -1;
        containerItem = null;
    }
}

package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.Bundle;

import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions and commands about the canvas items, asked of the GraphicsItemManager singleton.
 */
public class GraphicItemManager {
    private static boolean sModified;
    private static boolean sSaveError;

    private static GraphicsItemManager manager() {
        return GraphicsItemManager.getInstance();
    }

    /** The container item that groups the canvas items, if there is one. */
    public static GraphicsItem getContainerItem() {
        return manager().containerItem;
    }

    public static boolean isGridContainerItemValid() {
        return getContainerItem() != null;
    }

    public static boolean hasSelectedItem() {
        return manager().getSelectedItem() != null;
    }

    public static float getSelectedScale() {
        GraphicsItem item = manager().getActiveItem();
        // With nothing active, 1 is reported, as for an unscaled item.
        return item != null ? item.getScale() : 1.0F;
    }

    public static FreeGraphicItem getSelectedFreeItem() {
        GraphicsItem item = manager().getSelectedItem();
        return item instanceof FreeGraphicItem ? (FreeGraphicItem) item : null;
    }

    public static List<FreeGraphicItem> getFreeItems() {
        return manager().getFreeItems();
    }

    /** A vertical-only text spans the canvas width; its handles sit inside that width. */
    public static boolean isFullWidthItem(GraphicsItem item) {
        return item instanceof TextGraphicItem && ((TextGraphicItem) item).isVerticalOnly();
    }

    public static boolean isHandleVisible(GraphicsItem item) {
        return item != null && item.handlesVisible;
    }

    public static boolean isRotatable(GraphicsItem item) {
        // A full-width text is never rotatable, and neither is a null item.
        return item != null && !isFullWidthItem(item);
    }

    public static void setModified(boolean modified) {
        sModified = modified;
    }

    /** Marks that the last save of the canvas failed. */
    public static void setSaveError(boolean saveError) {
        sSaveError = saveError;
    }

    public static void clearSelection() {
        manager().clearSelection();
    }

    /** Releases every item and empties the canvas. */
    public static void releaseAll() {
        // Iterates a copy, so the loop still holds if a release changes the manager's list.
        for (GraphicsItem item : new ArrayList<>(manager().items)) {
            item.release();
        }
        // Cleared only after every item is released, since clear() drops the list the loop walks.
        manager().clear();
    }
    /** The selected group item, or null. */
    public static GraphicItem getSelectedItem() {
        GraphicsItem item = manager().getSelectedItem();
        return item instanceof GraphicItem ? (GraphicItem) item : null;
    }

    /** Each photo's path and its place on the canvas (matrix values), for a saved state. */
    public static Bundle getItemsState() {
        Bundle state = new Bundle();
        List<FreeGraphicItem> items = getFreeItems();
        // Key suffix i ties path i to matrix i; i follows the drawing order of the free items,
        // bottom to top.
        for (int i = 0; i < items.size(); i++) {
            // Matrix.getValues writes nine entries, so the array must hold at least nine.
            float[] values = new float[9];
            items.get(i).getTransformMatrix().getValues(values);
            state.putString("path" + i, items.get(i).getItemInfo().getPath());
            state.putFloatArray("matrix" + i, values);
        }
        return state;
    }
}

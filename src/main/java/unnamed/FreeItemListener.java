package unnamed;

import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

/**
 * Calls an item view takes about swapping items and stepwise adjustments.
 */
public interface FreeItemListener {
    void onItemSwapped(GraphicsItem item1, GraphicsItem item2);

    void onItemSwapStart(GraphicsItem item1, GraphicsItem item2);

    void onLongPressSwapItem(GraphicsItem item);

    void onAdjustStep(int step);

    View getContainerView();
}

package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Drag-to-swap of photos between the cells of a grid layout. The free canvas has no cells, so
 * it leaves every touch to the item view.
 */
public class DragHelper {
    private static DragHelper sInstance;

    /**
     * One shared instance. The context is not kept.
     */
    public static synchronized DragHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DragHelper();
        }
        return sInstance;
    }

    /** True when a swap drag takes this press. */
    public boolean onTouchDown(MotionEvent event) {
        // Always false, so every press goes on to the caller's own handling.
        return false;
    }

    /** True when a swap drag ends with this release. */
    public boolean onTouchUp(MotionEvent event) {
        // Always false, as no swap drag is ever started.
        return false;
    }
}

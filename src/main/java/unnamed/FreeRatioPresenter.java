package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;

/**
 * Reshapes the free canvas to a width-over-height ratio: the largest canvas of that shape inside
 * the canvas area (the whole area for 0, "Full"), with the photos kept where they were relative
 * to the canvas.
 */
public class FreeRatioPresenter extends BasePresenter<IFreeRatioView> {
    private final FreeBgRatioBorderView editor;

    public FreeRatioPresenter(FreeBgRatioBorderView editor) {
        this.editor = editor;
    }

    public void setRatio(float ratio) {
        // The ratio is stored before the canvas is resized.
        FreeItemManager.getInstance().setRatio(ratio);
        resizeCanvas(editor.getFreeItemView(), ratio);
        editor.invalidateItemView();
    }

    /** Sizes the canvas view for the ratio inside its parent, the canvas area. */
    public static void resizeCanvas(FreeItemView view, float ratio) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View area = (View) view.getParent();
        int width = area.getWidth();
        int height = area.getHeight();
        // Before the canvas area is laid out its size is 0, and nothing changes.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A ratio of 0 or below keeps the whole area.
        if (ratio > 0) {
            // In a 1000x800 area, ratio 1 gives 800x800 and ratio 2 gives 1000x500.
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        for (FreeGraphicItem item : GraphicItemManager.getFreeItems()) {
            // Each photo's state is saved against the old canvas and restored for the new size,
            // before the view itself changes size.
            item.saveState();
            item.restoreState(width, height);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}

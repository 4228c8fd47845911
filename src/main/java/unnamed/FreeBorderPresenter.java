package unnamed;

import android.content.Context;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;

/**
 * The space around the photos of the free canvas: the white frame each photo is drawn in, whose
 * width follows the spacing (0..100, kept as "FreeBorderProgress"; 20 at first).
 */
public class FreeBorderPresenter extends BasePresenter<FreeBorderView> {
    private final FreeBgRatioBorderView editor;

    public FreeBorderPresenter(FreeBgRatioBorderView editor) {
        this.editor = editor;
    }

    public void updateSpace(int progress) {
        Context context = CollageMakerApplication.getAppContext();
        // The value is saved before getBorderWidth, because that method reads it back from the
        // preferences.
        AppPreferences.getPreferences(context).edit().putInt("FreeBorderProgress", progress).apply();
        float width = getBorderWidth(context);
        for (FreeGraphicItem item : GraphicItemManager.getFreeItems()) {
            item.setBorderWidth(width);
        }
        editor.invalidateItemView();
    }

    /**
     * Only a redraw; the frame widths are left as they are.
     */
    public void updateBorder() {
        editor.invalidateItemView();
    }

    /** The frame width in pixels for the spacing kept: a fifth of a dp per step. */
    public static float getBorderWidth(Context context) {
        int progress = AppPreferences.getPreferences(context).getInt("FreeBorderProgress", 20);
        // Progress 20 at density 2 gives 20 / 5 * 2 = 8 px. Progress 100 at density 2 gives 40 px.
        return progress / 5f * context.getResources().getDisplayMetrics().density;
    }
}

package unnamed;

import android.graphics.Color;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemBase;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemData;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

import java.util.List;

/**
 * Changes the background of the free canvas (its container item) for the background list and
 * the detail of one entry (bgId). The list's choices are kept at once; the detail's are kept by
 * apply, and cancel (or restoreBackground) puts back the background there was when the panel
 * opened.
 */
public class BgListPresenter extends BasePresenter<BgListView> {
    private final FreeBgRatioBorderView editor;
    private final String bgId;
    /**
     * A copy of the container's background, which restoreBackground and cancel copy back.
     */
    private final FreeItemBase initialBackground = new FreeItemBase();

    public BgListPresenter(FreeBgRatioBorderView editor, String bgId) {
        this.editor = editor;
        this.bgId = bgId;
        // Taken before any change, so cancel restores the state the panel opened with.
        initialBackground.copyFrom(container());
    }

    private static FreeItemData container() {
        return FreeItemManager.getInstance().getContainerItem();
    }

    /** Draws the changed background; the list keeps it as well. */
    private void update(boolean keep) {
        container().updateBackground();
        // Detail changes are drawn but not saved until apply.
        if (keep) {
            container().save();
        }
        refreshCanvas();
    }

    public void applyWhiteBackground() {
        container().setBgColor(Color.WHITE);
        container().setBgId("White");
        update(true);
    }

    /** Blurs the selected photo, or the first. */
    public void applyBlur() {
        FreeGraphicItem photo = GraphicItemManager.getSelectedFreeItem();
        List<FreeGraphicItem> photos = GraphicItemManager.getFreeItems();
        container().setBgMode(2);
        // The selected photo is used first, then the first photo. With no photos at all the source
        // is null.
        container().setBlurSourceItem(photo != null || photos.isEmpty() ? photo : photos.get(0));
        container().setBgId("Blur");
        update(true);
    }

    /** The colour picked on the canvas. */
    public void applyColor(int color) {
        container().setBgColor(color);
        container().setBgId("Select");
        update(true);
    }

    /** Blurs the custom picture (0) or the photo at that place counted from 1. */
    public void selectBlurSource(int source) {
        List<FreeGraphicItem> photos = GraphicItemManager.getFreeItems();
        container().setBgMode(2);
        // For example, 1 blurs the first photo and 3 the third. Zero or a number past the last
        // photo gives null, the custom picture.
        container().setBlurSourceItem(source > 0 && source <= photos.size() ? photos.get(source - 1) : null);
        update(true);
    }

    public void refreshCanvas() {
        editor.invalidateItemView();
    }

    /**
     * Also saves the restored state, undoing what the list kept while the panel was open.
     */
    public void restoreBackground() {
        container().copyFrom(initialBackground);
        update(true);
    }

    public void cancel() {
        restoreBackground();
    }

    /** Keeps the detail's background under the entry it was opened for. */
    public void apply() {
        // Without an entry id, the container keeps its current bgId and only the background is
        // saved.
        if (bgId != null) {
            container().setBgId(bgId);
        }
        update(true);
    }

    public void refresh() {
        refreshCanvas();
    }

    public void setBlurLevel(int level) {
        // Mode 2 is the one every blur setter here uses.
        container().setBgMode(2);
        container().setBlurLevel(level);
        update(false);
    }

    public void setBgColor(int color) {
        container().setBgColor(color);
        update(false);
    }

    /** Tiles the picture at uri (mode 8, 16 or 32). */
    public void setPattern(int mode, Uri uri) {
        container().setBgMode(mode);
        container().setBgUri(uri);
        update(false);
    }

    /** The built-in pattern at that place in the list. */
    public void selectPattern(int position) {
        List<Uri> patterns = BackgroundItemProvider.getPatterns(CollageMakerApplication.getAppContext(), bgId);
        // Mode 8 is used for a built-in pattern. An out-of-range position changes nothing.
        if (position >= 0 && position < patterns.size()) {
            setPattern(8, patterns.get(position));
        }
    }

    /** The photo tapped on the canvas becomes the one blurred. */
    public void selectItem(GraphicsItem item) {
        // Taps on anything but a free photo are ignored.
        if (item instanceof FreeGraphicItem) {
            container().setBlurSourceItem((FreeGraphicItem) item);
            update(false);
        }
    }
}

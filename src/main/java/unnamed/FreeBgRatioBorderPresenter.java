package unnamed;

import android.view.View;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.message.FreeActionEvent;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextGraphicItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Acts for the free collage editor on its canvas items: the floating item menu, adding,
 * deleting and mirroring photos, and the photos that left the device while it was away.
 */
public class FreeBgRatioBorderPresenter extends BasePresenter<FreeBgRatioBorderView> {
    /**
     * Adding is turned off once the canvas holds 15 photos.
     */
    private static final int MAX_COUNT = 15;
    /** Text panel parameter that edits the selected text; the bottom menu's 1 adds a new one. */
    private static final int TEXT_EDIT = 2;
    private final ImageFreeActivity mActivity;
    private boolean mFromResult;

    public FreeBgRatioBorderPresenter(ImageFreeActivity activity) {
        mActivity = activity;
    }

    /** Clicks of the floating item menu and of the mask around it. */
    public View.OnClickListener getMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected photo is read on each click. Without one, the flip buttons do
                // nothing.
                FreeGraphicItem item = GraphicItemManager.getSelectedFreeItem();
                switch (v.getId()) {
                    case R.id.btn_menu_crop:
                        mActivity.openCropActivity();
                        break;
                    case R.id.btn_menu_filter:
                        EventBus.getDefault().post(new FreeActionEvent(3));
                        break;
                    case R.id.btn_flip_h:
                        if (item != null) {
                            item.setFlipHorizontal(!item.isFlipHorizontal());
                            mActivity.invalidateItemView();
                        }
                        break;
                    case R.id.btn_flip_v:
                        if (item != null) {
                            item.setFlipVertical(!item.isFlipVertical());
                            mActivity.invalidateItemView();
                        }
                        break;
                    case R.id.free_menu_mask:
                        // Hiding with notify true also drops the selection.
                        mActivity.hideFreeMenu(true);
                        break;
                }
            }
        };
    }

    /** Puts the photos at these paths on the canvas after the ones there. */
    public void addImages(ArrayList<String> paths) {
        ArrayList<FreeItemInfo> newItems = new ArrayList<>();
        for (String path : paths) {
            newItems.add(new FreeItemInfo(path));
        }
        // An empty paths list hands the activity an empty list.
        mActivity.resetItems(newItems);
    }

    /** The photos are on the canvas: the menu follows their count. */
    public void onItemsLoaded() {
        int count = GraphicItemManager.getFreeItems().size();
        mActivity.setMenuHasItems(count > 0);
        // With 14 photos adding stays on. With 15 it goes off.
        mActivity.setAddEnabled(count < MAX_COUNT);
    }

    /** Takes the item off the canvas; a photo also leaves the collage's paths. */
    public void deleteItem(GraphicsItem item) {
        // The info and path are read before release, and release comes after every list removal.
        GraphicsItemManager.getInstance().removeItem(item);
        if (item instanceof FreeGraphicItem) {
            FreeItemInfo info = ((FreeGraphicItem) item).getItemInfo();
            FreeItemManager manager = FreeItemManager.getInstance();
            // The manager's lists may be null. The stored count is kept equal to the items list
            // size.
            if (manager.getItems() != null) {
                manager.getItems().remove(info);
                manager.setCount(manager.getItems().size());
            }
            if (manager.getPaths() != null) {
                manager.getPaths().remove(info.getPath());
            }
        }
        item.release();
        mActivity.hideFreeMenu(false);
        mActivity.invalidateItemView();
    }

    public void mirrorItem(GraphicsItem item) {
        item.mirror();
        mActivity.invalidateItemView();
    }

    /** A tap selected an item: a photo gets its floating menu, anything else closes it. */
    public void onSingleTap(GraphicsItem beforeItem, GraphicsItem afterItem) {
        if (afterItem instanceof FreeGraphicItem) {
            mActivity.showFreeMenu();
        } else {
            mActivity.hideFreeMenu(false);
        }
    }

    /** A double tap edits a text, and acts as a tap on anything else. */
    public void onDoubleTap(GraphicsItem item) {
        if (item instanceof TextGraphicItem) {
            onEditItemClick();
        } else {
            // There is no previous item here, so null is passed as the item before.
            onSingleTap(null, item);
        }
    }

    /** A press away from the selected item closes its menu until the next tap. */
    public void onTouchDown(GraphicsItem beforeItem, GraphicsItem currentItem) {
        // A press on the photo already selected keeps its menu. A press on empty space or on
        // another item hides it.
        if (currentItem == null || currentItem != beforeItem) {
            mActivity.hideFreeMenu(false);
        }
    }

    /** The edit handle of a text opens the text panel on it. */
    public void onEditItemClick() {
        if (GraphicsItemManager.getInstance().getSelectedItem() instanceof TextGraphicItem) {
            mActivity.requestTextEdit(TEXT_EDIT);
        }
    }

    /** A tap on the item already selected brings its menu back. */
    public void updateItem(GraphicsItem item) {
        // The same item is passed as before and after, so a photo shows its menu again.
        onSingleTap(item, item);
    }

    /**
     * Called as the editor comes to the front. Coming back from the result page the editor has
     * already dropped the photos that are gone; otherwise they are looked for here.
     */
    public void setFromResult(boolean fromResult) {
        mFromResult = fromResult;
        ArrayList<FreeItemInfo> items = FreeItemManager.getInstance().getItems();
        // Nothing is checked when coming back from the result page, when there are no photos, or
        // while the activity is busy.
        if (mFromResult || items == null || items.isEmpty() || mActivity.isBusy()) {
            return;
        }
        ArrayList<String> remaining = new ArrayList<>();
        for (FreeItemInfo info : items) {
            if (UriUtils.isFileExists(info.getPath())) {
                remaining.add(info.getPath());
            }
        }
        // For example, with 3 photos and 1 missing, onImagesDeleted gets the 2 paths left, in list
        // order. If all are missing, onAllImagesDeleted is called. If none are missing, nothing is
        // called.
        if (remaining.isEmpty()) {
            mActivity.onAllImagesDeleted();
        } else if (remaining.size() < items.size()) {
            mActivity.onImagesDeleted(remaining);
        }
    }
}

package unnamed;

import android.os.Bundle;

import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;

import java.util.ArrayList;

/**
 * The free collage editor as its presenter and panels see it.
 */
public interface FreeBgRatioBorderView {
    /** Shows the floating menu of the selected photo. */
    void showFreeMenu();

    /** Hides the floating menu; with notify the selection is dropped as well. */
    void hideFreeMenu(boolean notify);

    /**
     * The presenters call this after changing any item, so the canvas is drawn again.
     */
    void invalidateItemView();

    /** The canvas view that draws the items. */
    FreeItemView getFreeItemView();

    void showFragment(Class fragment, Bundle args, boolean openAnim, boolean backStack, boolean animIn);

    /** Removes the fragment of that class, or pops all fragments for null. */
    void hideFragment(Class fragment);

    /** Some photos are gone from the device: the editor goes on with the paths left. */
    void onImagesDeleted(ArrayList<String> paths);

    /** Every photo is gone from the device. */
    void onAllImagesDeleted();

    /**
     * The crop button of the floating menu calls this.
     */
    void openCropActivity();

    /** Opens the text panel with the given parameter, unless it is open. */
    void requestTextEdit(int param);

    void showTextKeyboard();

    void closeTextFragment();
}

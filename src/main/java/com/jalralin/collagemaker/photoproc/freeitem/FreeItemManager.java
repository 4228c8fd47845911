package com.jalralin.collagemaker.photoproc.freeitem;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the free collage keeps between its screens: the photos' paths and infos, their count,
 * whether photos cast a shadow, and the first-load and reset flags; the canvas ratio and the
 * background container under the photos.
 */
public class FreeItemManager {
    /**
     * A lazily created singleton. clear() drops it, so the next getInstance starts with every
     * default.
     */
    private static FreeItemManager sInstance;
    private ArrayList<String> paths;
    private ArrayList<FreeItemInfo> items;
    private int count;
    private boolean shadowEnabled = true;
    private boolean firstLoad = true;
    private boolean needReset;
    private int mode;
    /**
     * -1 means not yet read. getRatio reads "FreeRatio" once, defaulting to 0.
     */
    private float ratio = -1;
    private String ratioName;
    private FreeItemData containerItem;

    public static synchronized FreeItemManager getInstance() {
        if (sInstance == null) {
            sInstance = new FreeItemManager();
        }
        return sInstance;
    }

    /** Forgets the collage: the next editor starts from nothing. */
    public static synchronized void clear() {
        sInstance = null;
        // The canvas items are emptied too, not only this state.
        GraphicsItemManager.getInstance().clear();
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        // A copy, so the caller's list can change afterwards without effect here.
        this.paths = paths == null ? null : new ArrayList<>(paths);
    }

    public ArrayList<FreeItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<FreeItemInfo> items) {
        // Kept as given: the controller and this manager can share one list.
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /** On a first load the photos are laid out afresh rather than put back where they were. */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /** The editing mode; the free layout is mode 0 (the filter panel keeps its state in mode 1). */
    public int getMode() {
        // Nothing assigns mode, so this always returns 0.
        return mode;
    }

    public boolean isNeedReset() {
        return needReset;
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    /** Starts a new collage: the photos are laid out afresh. */
    public void resetState() {
        firstLoad = true;
    }
    /** Width over height of the canvas; 0 lets it fill the canvas area ("Full"). */
    public float getRatio() {
        // Any negative ratio, including one set later, is read again from the preferences.
        if (ratio < 0) {
            ratio = AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                    .getFloat("FreeRatio", 0);
        }
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isFullRatio() {
        // 0, negative and NaN ratios all count as full.
        return !(getRatio() > 0);
    }

    public String getRatioName() {
        return ratioName;
    }

    public void setRatioName(String ratioName) {
        this.ratioName = ratioName;
    }

    /** The container under the photos that draws their background, as last saved until changed. */
    public FreeItemData getContainerItem() {
        if (containerItem == null) {
            // Read from the preferences once. Changes stay in memory until FreeItemData.save.
            containerItem = FreeItemData.load();
        }
        return containerItem;
    }

    /** The background the list works on: the container item. */
    public FreeItemData getCurrentItem() {
        return getContainerItem();
    }
}

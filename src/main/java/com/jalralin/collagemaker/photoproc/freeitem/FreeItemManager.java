package com.jalralin.collagemaker.photoproc.freeitem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the free collage keeps between its screens: the photos' paths and infos, their count,
 * whether photos cast a shadow, and the first-load and reset flags.
 */
public class FreeItemManager {
    private static FreeItemManager sInstance;
    private ArrayList<String> paths;
    private ArrayList<FreeItemInfo> items;
    private int count;
    private boolean shadowEnabled = true;
    private boolean firstLoad = true;
    private boolean needReset;

    public static synchronized FreeItemManager getInstance() {
        if (sInstance == null) {
            sInstance = new FreeItemManager();
        }
        return sInstance;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths == null ? null : new ArrayList<>(paths);
    }

    public ArrayList<FreeItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<FreeItemInfo> items) {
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
}

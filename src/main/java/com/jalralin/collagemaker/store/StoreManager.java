package com.jalralin.collagemaker.store;

import android.content.Context;

import androidx.core.app.c;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import unnamed.StoreElement;

/**
 * Lock state of the store's packs. An unlock is kept in the default preferences under the pack's
 * packageName, where c.c reads it and the open panels hear it change.
 */
public class StoreManager {
    private static final StoreManager sInstance = new StoreManager();

    public static StoreManager getInstance() {
        return sInstance;
    }

    public void setUnlocked(StoreElement element, boolean unlocked) {
        // A pack without a packageName has no key, so nothing is stored.
        if (element == null || element.packageName == null) {
            return;
        }
        // apply() writes to disk in the background, but the in-memory value can be read right
        // away.
        AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                .putBoolean(element.packageName, unlocked).apply();
    }

    /** Free packs are always open; the others once unlocked, or with pro. */
    public boolean isUnlocked(StoreElement element) {
        Context context = CollageMakerApplication.getAppContext();
        // activeType 0 is free. Unlike setUnlocked, this does not accept a null element.
        return element.activeType == 0 || c.i(context) || !c.c(context, element.packageName);
    }
}

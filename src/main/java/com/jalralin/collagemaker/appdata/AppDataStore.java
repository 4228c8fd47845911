/*
 * Static helpers that put and read fixed keys in a saved-instance Bundle. The boolean and
 * file-path readers take a null Bundle and answer false or null; the ratio, items-state and
 * selected-id helpers need a non-null Bundle.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/** The keys under which screens keep their state in a saved-instance Bundle. */
public class AppDataStore {

    /**
     * The stored key differs from the constant's name, so both sides must go through this
     * constant.
     */
    public static final String KEY_FILE_PATHS = "KEY_FILEPATHS";
    public static final String KEY_ITEMS_STATE = "KEY_ITEMS_STATE";
    public static final String KEY_SELECTED_STATE_ID = "KEY_SELECTED_STATE_ID";

    public static boolean getHasPopupRate(Bundle state) {
        return state != null && state.getBoolean("KEY_HAS_POPUP_RATE", false);
    }

    public static boolean getHomeButtonEnabled(Bundle state) {
        return state != null && state.getBoolean("KEY_ENABLED_SHOW_BTN_HOME", false);
    }

    public static ArrayList<String> restoreFilePaths(Bundle state) {
        return state == null ? null : state.getStringArrayList(KEY_FILE_PATHS);
    }

    public static void saveRatio(Bundle state, float ratio) {
        state.putFloat("KEY_RATIO", ratio);
    }

    /**
     * defaultRatio comes back when no ratio was saved.
     */
    public static float restoreRatio(Bundle state, float defaultRatio) {
        return state.getFloat("KEY_RATIO", defaultRatio);
    }

    public static void saveItemsState(Bundle state, Parcelable itemsState) {
        state.putParcelable(KEY_ITEMS_STATE, itemsState);
    }

    public static void saveSelectedStateId(Bundle state, long stateId) {
        state.putLong(KEY_SELECTED_STATE_ID, stateId);
    }
}

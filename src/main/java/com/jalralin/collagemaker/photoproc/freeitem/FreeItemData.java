package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.SharedPreferences;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * The free collage's background as the background list keeps it: the container item with the
 * id of the list entry it came from, kept in the preferences so that the next collage starts
 * with it ("FreeBgMode" is the entry, "FreeBgBlurLevel" the blur level).
 */
public class FreeItemData extends FreeItemBase {

    /** The background last saved. */
    public static FreeItemData load() {
        SharedPreferences prefs = prefs();
        FreeItemData data = new FreeItemData();
        // "FreeBgType" holds bgMode. The defaults match FreeItemBase's: blur, level 2, white.
        data.bgId = prefs.getString("FreeBgMode", "Blur");
        data.bgMode = prefs.getInt("FreeBgType", 2);
        data.bgColor = prefs.getInt("FreeBgColor", data.bgColor);
        data.blurLevel = prefs.getInt("FreeBgBlurLevel", data.blurLevel);
        data.bgUri = parse(prefs.getString("FreeBgUri", null));
        data.customBgUri = parse(prefs.getString("FreeBgCustomUri", null));
        return data;
    }

    public void save() {
        prefs().edit().putString("FreeBgMode", bgId).putInt("FreeBgType", bgMode)
                .putInt("FreeBgColor", bgColor).putInt("FreeBgBlurLevel", blurLevel)
                .putString("FreeBgUri", bgUri == null ? null : bgUri.toString())
                .putString("FreeBgCustomUri", customBgUri == null ? null : customBgUri.toString())
                .apply();
    }

    public void setBgType(int bgType) {
        setBgMode(bgType);
    }

    /** The user's own picture. */
    public void setImageUri(Uri uri) {
        setCustomBgUri(uri);
    }

    public boolean hasCustomBackground() {
        return customBgUri != null;
    }

    /** Redraws the background from its current settings. */
    @Override
    public void refresh() {
        super.refresh();
        updateBackground();
    }

    private static SharedPreferences prefs() {
        return AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
    }

    private static Uri parse(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }
}

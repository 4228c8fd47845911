package com.jalralin.collagemaker.photoproc.glitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes of the multi-fit cards and shortcuts to the items of GlItemManager: lookups by position,
 * readiness, the paths to save, and one background or scale applied to every card.
 */
public class GlItemUtils {
    /** Part of the screen width a card takes; the rest shows the neighbouring cards. */
    private static final float CARD_WIDTH_PART = 0.8f;

    /**
     * The card as shown: CARD_WIDTH_PART of the screen width, its height from the width/height
     * ratio.
     */
    public static Rect getCardDisplaySize(Context context, float ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 1080 pixels wide gives an 864-pixel card; ratio is width over height, so 0.75 makes it
        // 1152 high.
        int width = (int) (dm.widthPixels * CARD_WIDTH_PART);
        return new Rect(0, 0, width, Math.round(width / ratio));
    }

    /**
     * The width the card list takes: the whole screen when the neighbours show, else one card.
     */
    public static Rect getMultiFitReallySize(Context context, boolean withNeighbours) {
        // Ratio 1, so the height is that of a square card.
        Rect card = getCardDisplaySize(context, 1.0f);
        int width = withNeighbours ? context.getResources().getDisplayMetrics().widthPixels : card.width();
        return new Rect(0, 0, width, card.height());
    }

    /**
     * The area a photo is laid out in, which is the card itself.
     */
    public static Rect getRect(Context context, float ratio) {
        return getCardDisplaySize(context, ratio);
    }

    public static List<GlItem> getItems() {
        return GlItemManager.getInstance().getItems();
    }

    public static int getItemCount() {
        return getItems().size();
    }

    public static GlItem getItem(int position) {
        List<GlItem> items = getItems();
        // An out-of-range position gives null, which the helpers below pass on.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public static GlForegroundItem getForeground(int position) {
        GlItem item = getItem(position);
        return item != null ? item.getForeground() : null;
    }

    public static GlBackgroundItem getBackground(int position) {
        GlItem item = getItem(position);
        return item != null ? item.getBackground() : null;
    }

    public static boolean isForegroundReady(GlForegroundItem foreground) {
        return foreground != null && foreground.isReady();
    }

    public static boolean isBackgroundReady(GlBackgroundItem background) {
        return background != null && background.isReady();
    }

    /**
     * Paths of the photos that loaded, in card order.
     */
    public static ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (GlItem item : getItems()) {
            if (item.isValid()) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    public static int getBackgroundColor() {
        // Every setter below applies to all cards, so the first card stands for them all; with no
        // cards the defaults are returned.
        GlItem item = getItem(0);
        return item != null ? item.getBgColor() : Color.WHITE;
    }

    public static int getBlurLevel() {
        GlItem item = getItem(0);
        return item != null ? item.getBlurLevel() : 2;
    }

    public static boolean isPatternBackground() {
        GlItem item = getItem(0);
        return item != null && item.getBgType() == GlItem.BG_TYPE_PATTERN;
    }

    public static void setScale(float scale) {
        for (GlItem item : getItems()) {
            item.setScale(scale);
        }
    }

    public static void setBackgroundColor(int color) {
        for (GlItem item : getItems()) {
            item.setBackgroundColor(color);
            item.updateBackground();
        }
    }

    public static void setBlurBackground(int level) {
        for (GlItem item : getItems()) {
            item.setBlurBackground(level);
            item.updateBackground();
        }
    }

    public static void setPatternBackground(Uri uri) {
        for (GlItem item : getItems()) {
            item.setPatternBackground(uri);
            item.updateBackground();
        }
    }

    public static void setCustomBackground(Uri uri) {
        for (GlItem item : getItems()) {
            item.setCustomBackground(uri);
            // Passing the card's own level just switches the type to blur.
            item.setBlurBackground(item.getBlurLevel());
            item.updateBackground();
        }
    }

    /**
     * Puts the stored background on every card: the entry last chosen (AppPreferences'
     * last background id) says which kind, "Blur" and "Custom" blur the custom picture when there
     * is one, else the photo itself.
     */
    public static void restoreBackground(Context context) {
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        String bgId = AppPreferences.getLastBgId(context);
        String custom = prefs.getString("GlBGCustomUri", null);
        String pattern = prefs.getString("GlBGPatternUri", null);
        for (GlItem item : getItems()) {
            // Set or cleared on every card whatever the kind, so a later switch to blur uses it.
            item.setCustomBackground(custom != null ? Uri.parse(custom) : null);
            if ("Blur".equals(bgId) || "Custom".equals(bgId)) {
                item.setBlurBackground(prefs.getInt("GlimageBgBlurLevel", 2));
            } else if ("White".equals(bgId)) {
                item.setBackgroundColor(Color.WHITE);
            } else if ("Color".equals(bgId) || pattern == null) {
                item.setBackgroundColor(prefs.getInt("GlBgColor", Color.WHITE));
            } else {
                item.setPatternBackground(Uri.parse(pattern));
            }
            item.updateBackground();
        }
    }

    /**
     * Stores the cards' background as chosen from the entry bgId, for restoreBackground.
     */
    public static void saveBackground(Context context, String bgId) {
        GlItem item = getItem(0);
        // The id is stored even when there are no cards.
        AppPreferences.setBgColor(context, bgId);
        if (item == null) {
            return;
        }
        SharedPreferences.Editor editor = AppPreferences.getPreferences(context).edit()
                .putInt("GlBgColor", item.getBgColor())
                .putInt("GlimageBgBlurLevel", item.getBlurLevel());
        // Without a pattern the earlier stored pattern is left as it was.
        if (item.getPatternUri() != null) {
            editor.putString("GlBGPatternUri", item.getPatternUri().toString());
        }
        editor.apply();
        AppPreferences.setCustomBackground(context, item.getCustomBgUri());
    }

    public static void release() {
        GlItemManager.getInstance().release();
    }

    /**
     * The power-of-two subsampling that keeps the longer side at or above maxSize.
     */
    static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        // 4000x3000 with maxSize 1000: 2000 and 1000 pass, 500 does not, so 4 and a 1000-pixel
        // longer side.
        while (Math.max(width, height) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }
}

package com.jalralin.collagemaker.appdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The colours offered for a background, as "#RRGGBB": the basic ones are free, the Morandi and
 * trendy palettes open once unlocked (preference keys "color_morandi" and "color_trendy").
 */
public class BackgroundColors {
    /**
     * These lists are fixed in size: adding or removing throws, but set() still works.
     */
    public static final List<String> BASIC_COLORS = Arrays.asList(
            "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548");

    public static final List<String> MORANDI_COLORS = Arrays.asList(
            "#B5A89E", "#A49A87", "#8E9AA3", "#C1B6A9", "#9CA8A0", "#D0C3B5", "#A8958C",
            "#BCB1A4");

    public static final List<String> TRENDY_COLORS = Arrays.asList(
            "#FF6F61", "#6B5B95", "#88B04B", "#F7CAC9", "#92A8D1", "#955251", "#B565A7",
            "#009B77");

    /** The basic colours, then the two palettes when withPalettes is set. */
    public static List<String> getColors(boolean withPalettes) {
        // A new list, so callers can add or remove without touching the constants. With the
        // palettes it holds 13 + 8 + 8 = 29 colours, in that order.
        List<String> colors = new ArrayList<>(BASIC_COLORS);
        if (withPalettes) {
            colors.addAll(MORANDI_COLORS);
            colors.addAll(TRENDY_COLORS);
        }
        return colors;
    }
}

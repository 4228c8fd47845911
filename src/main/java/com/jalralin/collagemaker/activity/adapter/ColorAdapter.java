/*
 * Builds its list of colour strings when created and again on each setShowNone, and draws each
 * swatch as an oval made in code, with no layout file. Selection is held as a position;
 * setSelectedColor turns a colour string into that position, and each holder keeps its bound
 * ColorItem for whoever handles the tap.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.appdata.BackgroundColors;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;

/**
 * A row of colour swatches: BackgroundColors' colours (with the paid palettes when asked), led
 * by a white "none" swatch (the plain card) when showNone is set; the selected one is ringed.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private static final String NONE_COLOR = "#FFFFFF";

    private final Context context;
    private final boolean withPalettes;
    private final List<ColorItem> items = new ArrayList<>();
    private int selectedPosition = -1;
    private boolean compactMode;

    public ColorAdapter(Context context, boolean withPalettes, boolean showNone) {
        this.context = context;
        this.withPalettes = withPalettes;
        setShowNone(showNone);
    }

    public void setShowNone(boolean showNone) {
        // The list is rebuilt from scratch on each call, so calling it twice never adds a second
        // none swatch.
        items.clear();
        if (showNone) {
            items.add(new ColorItem(NONE_COLOR));
        }
        for (String color : BackgroundColors.getColors(withPalettes)) {
            items.add(new ColorItem(color));
        }
        notifyDataSetChanged();
    }

    /** Smaller swatches. */
    public void setCompactMode(boolean compactMode) {
        // Read only in onCreateViewHolder, so swatches already created keep their size (30 dp
        // compact, 36 dp otherwise) until recreated.
        this.compactMode = compactMode;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects the first swatch of this "#RRGGBB" colour, or none. */
    public void setSelectedColor(String color) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            // Case is ignored and the first match wins: with the none swatch shown, "#ffffff"
            // selects it ahead of any white later in the list.
            if (items.get(i).getColor().equalsIgnoreCase(color)) {
                position = i;
                break;
            }
        }
        // No match leaves -1, so no swatch is ringed.
        setSelectedPosition(position);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = DimenUtils.dpToPx(context, compactMode ? 30 : 36);
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.item = items.get(position);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // Color.parseColor throws on a string it cannot read, so every colour in the list must
        // parse.
        swatch.setColor(Color.parseColor(holder.item.getColor()));
        boolean selected = position == selectedPosition;
        // Selected: a 3 dp pink ring; others: a 1 dp grey ring.
        swatch.setStroke(DimenUtils.dpToPx(context, selected ? 3 : 1),
                selected ? 0xFFFF4081 : 0xFF757575);
        holder.itemView.setBackground(swatch);
        holder.itemView.setSelected(selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorItem {
        private final String color;

        ColorItem(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind, so it matches the swatch that view shows now.
         */
        private ColorItem item;

        ColorViewHolder(View itemView) {
            super(itemView);
        }

        public ColorItem getColorItem() {
            return item;
        }
    }
}

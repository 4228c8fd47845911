/*
 * Shows one row per FilterItem plus a store row at the end, at position filterList.size(). Each
 * filter row takes its thumbnail from the thumbnail config, given the photo bitmap and the
 * filter's params under a text key. The selection is kept as both a position and a name:
 * setSelectedPosition records both, and after the list is replaced refreshSelection recovers the
 * position from the name. The setters for list, bitmap, default item and config do not notify, so
 * a caller redraws when needed.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;

import java.util.List;

import unnamed.FilterItem;
import unnamed.FilterThumbnailConfig;
import unnamed.UriUtils;

/**
 * The filter list: a thumbnail of the photo through each filter, the selected one marked, and
 * the store entry last. A store filter still locked wears a lock.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private final Context context;
    private List<FilterItem> filterList;
    private Bitmap bitmap;
    private FilterThumbnailConfig thumbnailConfig;
    private String defaultItem;
    /**
     * Starts at 0, the first row, which is shown as the original.
     */
    private int selectedPosition;
    private String selectedName;

    public FilterAdapter(Context context, List<FilterItem> filterList, Bitmap bitmap,
            FilterThumbnailConfig thumbnailConfig, String defaultItem) {
        this.context = context;
        this.filterList = filterList;
        this.bitmap = bitmap;
        this.thumbnailConfig = thumbnailConfig;
        this.defaultItem = defaultItem;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The store row has no FilterItem, so it returns before filterList is read; its background
        // and lock are reset because the holder may be reused.
        if (position == filterList.size()) {
            holder.thumbnail.setImageResource(R.drawable.icon_filter_store);
            holder.name.setText(R.string.filter_store);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.lock.setVisibility(View.GONE);
            return;
        }
        FilterItem item = filterList.get(position);
        // With no usable bitmap the thumbnail is left as the holder's last bind set it.
        if (bitmap != null && !bitmap.isRecycled()) {
            // A store filter's thumbnail changes once its pack is downloaded.
            String key = defaultItem + "/" + item.getDisplayName() + "/"
                    + UriUtils.isFileExists(item.getFilterParams().getFilterPath());
            // The key reads like defaultItem/display name/false before the filter file exists and
            // defaultItem/display name/true after.
            holder.thumbnail.setImageBitmap(thumbnailConfig.getThumbnail(key, bitmap,
                    item.getFilterParams()));
        }
        // Row 0 always reads as the original, whatever its display name.
        holder.name.setText(position == 0 ? context.getString(R.string.original)
                : item.getDisplayName());
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.filter_selected) : Color.TRANSPARENT);
        holder.lock.setVisibility(item.isPaid() && c.c(context, item.getStoreBean().productId)
                && !c.i(context) ? View.VISIBLE : View.GONE);
    }

    /** The filters and, after them, the store entry. */
    @Override
    public int getItemCount() {
        return filterList.size() + 1;
    }

    public FilterItem getItem(int position) {
        return filterList.get(position);
    }

    public List<FilterItem> getItems() {
        return filterList;
    }

    public void setFilterList(List<FilterItem> filterList) {
        this.filterList = filterList;
    }

    /**
     * Matches by name, not display name; -1 when absent.
     */
    public int getPosition(String name) {
        for (int i = 0; i < filterList.size(); i++) {
            if (TextUtils.equals(filterList.get(i).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The name is taken now so refreshSelection can find the same filter after the list
        // changes.
        selectedName = filterList.get(position).getName();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** After the list changed, finds the selected filter again by its name. */
    public void refreshSelection() {
        // A name no longer listed gives -1, which falls back to 0; this does not redraw.
        selectedPosition = Math.max(getPosition(selectedName), 0);
    }

    /** The original has no strength to adjust. */
    public boolean isOriginalAdjustable() {
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDefaultItem(String defaultItem) {
        this.defaultItem = defaultItem;
    }

    public void setThumbnailConfig(FilterThumbnailConfig thumbnailConfig) {
        this.thumbnailConfig = thumbnailConfig;
    }

    public void recycleThumbnails() {
        // Hands the clearing to the thumbnail config; rows rebound later ask it again.
        thumbnailConfig.clear();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final ImageView lock;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
            name = itemView.findViewById(R.id.filter_name);
            lock = itemView.findViewById(R.id.filter_lock);
        }
    }
}

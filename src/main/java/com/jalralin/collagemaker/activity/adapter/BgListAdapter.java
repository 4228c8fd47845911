/*
 * Binds a list of BgItem to rows of icon, title and download badge. The selected position and the
 * picker colour are plain fields that their setters change without notifying, so they show on the
 * next bind; refreshItems and updateDownloadState are the calls that redraw. Several methods are
 * second names that only forward: setData to setItems, setSelectedIndex to setSelectedPosition,
 * refreshItem to updateDownloadState.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BgItem;

/**
 * The background list: icon and title of each BgItem, the selected entry highlighted, a badge on
 * packs still to download, and the colour picker entry tinted with the picked colour.
 */
public class BgListAdapter extends RecyclerView.Adapter<BgListAdapter.BgViewHolder> {
    private final Context context;
    private List<BgItem> items;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Opaque dark grey tint for the picker entry until setSelectedColor is called.
     */
    private int selectedColor = 0xFF252525;

    public BgListAdapter(Context context, List<BgItem> items) {
        this.context = context;
        // A null list becomes an empty one, so the item count and the loops never meet null.
        this.items = items != null ? items : new ArrayList<BgItem>();
    }

    public void setItems(List<BgItem> items) {
        this.items = items != null ? items : new ArrayList<BgItem>();
    }

    public void setData(List<BgItem> items) {
        setItems(items);
    }

    /**
     * Re-reads each pack's lock from its store info and redraws the list.
     */
    public void refreshItems() {
        for (BgItem item : items) {
            // Items without store info keep the lock they already have.
            if (item.config != null) {
                item.locked = item.config.needDownload;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelectedIndex(int position) {
        setSelectedPosition(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /**
     * 1 while the colour picker entry is the highlighted one, else 0.
     */
    public int getSelectionMode() {
        // The bounds check makes -1, or a position past a shrunk list, give 0 rather than throw.
        return selectedPosition >= 0 && selectedPosition < items.size()
                && "Select".equals(items.get(selectedPosition).id) ? 1 : 0;
    }

    public void updateDownloadState(String id) {
        // Every row with a matching id is redrawn, so duplicates all update; no match redraws
        // nothing.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).id, id)) {
                notifyItemChanged(i);
            }
        }
    }

    public void refreshItem(String id) {
        updateDownloadState(id);
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BgViewHolder holder, int position) {
        BgItem item = items.get(position);
        holder.itemView.setTag(item);
        holder.itemLayout.setSelected(position == selectedPosition);
        holder.iconView.setImageResource(item.iconRes);
        // The filter is cleared on other rows because holders are reused: a view that once showed
        // the picker would otherwise keep its tint.
        if ("Select".equals(item.id)) {
            holder.iconView.setColorFilter(selectedColor);
        } else {
            holder.iconView.clearColorFilter();
        }
        // A title string wins; titleRes is read only when title is null.
        holder.titleView.setText(item.title != null ? item.title : context.getString(item.titleRes));
        holder.badgeView.setVisibility(item.locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BgViewHolder extends RecyclerView.ViewHolder {
        public final View itemLayout;
        public final View badgeView;
        public final ImageView iconView;
        public final TextView titleView;

        public BgViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.bg_item_layout);
            badgeView = itemView.findViewById(R.id.bg_item_badge);
            iconView = itemView.findViewById(R.id.bg_item_icon);
            titleView = itemView.findViewById(R.id.bg_item_title);
        }
    }
}

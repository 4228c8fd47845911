/*
 * Shows blur source cells in one list: position 0 is the gallery entry, position 1 is the custom
 * picture when customUri is set, and the rest map onto the thumbnails list. Data comes in through
 * the constructor or through updateData. Both go through setData, and only updateData redraws.
 * createCell builds the square framed cell, which PatternAdapter also uses.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemBase;

import java.util.ArrayList;

import unnamed.DimenUtils;

/**
 * The blur sources: first the entry that picks a picture from the gallery, then the custom
 * picture when there is one, then a thumbnail of each photo. The one selected has a frame.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<Bitmap> thumbnails;
    private Uri customUri;
    private Bitmap customThumbnail;
    private int selectedPosition;

    public ThumbnailAdapter(Context context, ArrayList<Bitmap> thumbnails, Uri customUri, int selectedPosition) {
        this.context = context;
        setData(thumbnails, selectedPosition, customUri);
    }

    private void setData(ArrayList<Bitmap> thumbnails, int selectedPosition, Uri customUri) {
        this.thumbnails = thumbnails;
        this.selectedPosition = selectedPosition;
        // The custom picture is decoded only when the Uri changes, so later updates with the same
        // Uri reuse customThumbnail. A null Uri keeps the old bitmap but hides its cell.
        if (customUri != null && !customUri.equals(this.customUri)) {
            customThumbnail = FreeItemBase.loadBitmap(customUri);
        }
        this.customUri = customUri;
    }

    public void updateData(ArrayList<Bitmap> thumbnails, int selectedPosition, Uri customUri) {
        setData(thumbnails, selectedPosition, customUri);
        notifyDataSetChanged();
    }

    /** A square picture cell of the background grids, framed when selected. */
    static ImageView createCell(Context context, int sizeDp) {
        int size = DimenUtils.dpToPx(context, sizeDp);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = DimenUtils.dpToPx(context, 3);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundResource(R.drawable.bg_item_selector);
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(createCell(context, 56)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        // This turns a position into a thumbnail index. With a custom picture, position 2 is
        // thumbnail 0, and position 1 gives -1, which is the custom cell. Without one, position 1
        // is thumbnail 0.
        int photo = position - (customUri == null ? 1 : 2);
        if (position == 0) {
            view.setImageResource(R.drawable.icon_bg_custom);
        } else if (photo < 0) {
            view.setImageBitmap(customThumbnail);
        } else {
            view.setImageBitmap(thumbnails.get(photo));
        }
        // selectedPosition counts cells, including the gallery and custom entries.
        view.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // One extra cell is added for the gallery entry, and one more for the custom picture.
        return thumbnails.size() + (customUri == null ? 1 : 2);
    }
}

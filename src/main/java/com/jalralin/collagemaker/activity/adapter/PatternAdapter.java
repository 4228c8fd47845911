/*
 * Lists the pattern pictures of one background entry as square cells and marks the cell at
 * selectedPosition. The constructor loads the list from BackgroundItemProvider. When the store
 * knows the pack but it is not on the device, the constructor also registers as a download
 * listener and starts the download. onDownloadSuccess then reloads the list for the same id and
 * redraws. Callers move the mark with setSelectedPosition and read it back with
 * getSelectedPosition.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.store.StoreDataManager;

import java.util.List;

import unnamed.BackgroundItemProvider;
import unnamed.StoreElement;

/**
 * The pictures of a pattern entry (BackgroundItemProvider), each item tagged with its Uri; the
 * one in use is highlighted. A pack not yet on the device is downloaded, and its pictures show
 * once it is.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder>
        implements StoreDataManager.DownloadListener {
    private final Context context;
    private final String bgId;
    private List<Uri> patterns;
    private int selectedPosition;

    /** letter is the entry's letter; the patterns come from the entry's id alone. */
    public PatternAdapter(Context context, String bgId, Uri selectedUri, String letter) {
        this.context = context;
        this.bgId = bgId;
        this.patterns = BackgroundItemProvider.getPatterns(context, bgId);
        // indexOf gives -1 when selectedUri is not in the list, and then no cell is marked.
        this.selectedPosition = patterns.indexOf(selectedUri);
        StoreElement pack = StoreDataManager.getInstance().getBgItem(bgId);
        if (pack != null && !StoreDataManager.getInstance().isDownloaded(pack)) {
            StoreDataManager.getInstance().addListener(this);
            StoreDataManager.getInstance().download(pack, false);
        }
    }

    @Override
    public void onDownloadSuccess(String packageName) {
        // The listener hears the downloads of every pack, so only the pack matching bgId
        // unregisters, reloads the list and redraws.
        if (packageName.equals(bgId)) {
            StoreDataManager.getInstance().removeListener(this);
            patterns = BackgroundItemProvider.getPatterns(context, bgId);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatternViewHolder(ThumbnailAdapter.createCell(context, 48));
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        Uri uri = patterns.get(position);
        holder.itemView.setTag(uri);
        ((ImageView) holder.itemView).setImageURI(uri);
        // A selection change rebinds every cell because setSelectedPosition calls
        // notifyDataSetChanged.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return patterns.size();
    }

    static class PatternViewHolder extends RecyclerView.ViewHolder {
        PatternViewHolder(View itemView) {
            super(itemView);
        }
    }
}

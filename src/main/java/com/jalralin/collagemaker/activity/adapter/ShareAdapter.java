package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The share row of a result screen: each app that takes a picture (ACTION_SEND of image/*) with
 * its icon and name and its package as the item view's tag, then "More" (no tag) for the system
 * chooser. Dimmed while disabled.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    private final PackageManager packageManager;
    private final List<ResolveInfo> apps = new ArrayList<>();
    private boolean enabled = true;

    public ShareAdapter(Context context) {
        packageManager = context.getPackageManager();
        Set<String> packages = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        for (ResolveInfo info : packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            // Set.add returns false for a package already seen. An app with several send
            // activities therefore appears once, as the first activity the query returned.
            if (packages.add(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // Positions past the apps are the More cell, and getItemCount adds exactly one for it.
        if (position < apps.size()) {
            ResolveInfo info = apps.get(position);
            holder.icon.setImageDrawable(info.loadIcon(packageManager));
            holder.name.setText(info.loadLabel(packageManager));
            holder.itemView.setTag(info.activityInfo.packageName);
        } else {
            holder.icon.setImageResource(R.drawable.ic_share_more);
            holder.name.setText(R.string.share_more);
            // The tag is cleared because a recycled holder may still carry an app's package from
            // an earlier bind.
            holder.itemView.setTag(null);
        }
        holder.itemView.setEnabled(enabled);
        // Disabled cells also fade to 40% opacity so the row looks inactive.
        holder.itemView.setAlpha(enabled ? 1.0F : 0.4F);
    }

    @Override
    public int getItemCount() {
        return apps.size() + 1;
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ShareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.share_icon);
            name = itemView.findViewById(R.id.share_name);
        }
    }
}

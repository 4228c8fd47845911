/*
 * Builds the sticker list once per view, the built-in shapes followed by the image files of every
 * downloaded sticker pack, and shows it in a five-column grid whose adapter reads the same list by
 * position. A tapped cell goes to onStickerClick, which either opens the locked pack's unlock page
 * or decodes the picture and adds it to GraphicsItemManager as a new, selected StickerItem before
 * redrawing the canvas. The fragment listens to the shared preferences from view creation to view
 * destruction so that cells of a newly unlocked pack lose their fade.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.c;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;
import com.jalralin.collagemaker.store.StoreDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.BitmapUtils;
import unnamed.StickerStoreElement;
import unnamed.StoreElement;

/**
 * The free editor's sticker panel: a grid of the stickers on the device, the built-in shapes
 * first, then the stickers of each downloaded sticker pack of the store. A tap puts the sticker
 * in the middle of the canvas, where it moves, scales, turns and mirrors like a text; a sticker
 * of a locked pack opens that pack's unlock page (or the pro page) instead. Opened with
 * STORE_AUTOSHOW_NAME, the grid starts at that pack.
 */
public class StickerFragment extends BaseFragment implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Fill the first six grid cells in this order; they carry no pack, so they are never faded or
     * locked.
     */
    private static final int[] SHAPES = {R.drawable.sticker_circle, R.drawable.sticker_square,
            R.drawable.sticker_triangle, R.drawable.sticker_diamond, R.drawable.sticker_ring,
            R.drawable.sticker_star};

    /**
     * Adapter positions index straight into this list, so its order is the grid order.
     */
    private final List<Sticker> mStickers = new ArrayList<>();
    private final StickerAdapter mAdapter = new StickerAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sticker_done).setOnClickListener(this);
        // The list is a field of the fragment and outlives its view, so a rebuilt view would
        // double every entry without this clear.
        mStickers.clear();
        for (int shape : SHAPES) {
            // A null path tells the adapter and onStickerClick to use resId; the null pack keeps
            // the lock check off.
            mStickers.add(new Sticker(shape, null, null));
        }
        // Stays -1 when no pack matches, which skips the scroll.
        int autoShow = -1;
        String autoShowName = getArguments() != null ? getArguments().getString("STORE_AUTOSHOW_NAME") : null;
        StoreDataManager store = StoreDataManager.getInstance();
        for (StoreElement pack : store.getElements()) {
            if (pack instanceof StickerStoreElement && store.isDownloaded(pack)) {
                if (TextUtils.equals(pack.packageName, autoShowName)) {
                    // The size before this pack's files are added is the index its first file will
                    // take, e.g. 6 shapes plus a 10-file pack put the next pack at 16.
                    autoShow = mStickers.size();
                }
                for (String path : store.getPackFiles(pack)) {
                    // Lower-casing makes the extension test case-blind, so "A.PNG" is kept; any
                    // other file in the pack is skipped.
                    String name = path.toLowerCase();
                    if (name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".jpg")) {
                        // resId 0 is unused here because path is set; the pack is kept for the
                        // lock check.
                        mStickers.add(new Sticker(0, path, pack));
                    }
                }
            }
        }
        RecyclerView grid = view.findViewById(R.id.sticker_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(mAdapter);
        if (autoShow >= 0) {
            // Offset 0 puts the pack's first sticker at the very top of the grid.
            layoutManager.scrollToPositionWithOffset(autoShow, 0);
        }
        // An unlock on the pack's page shows in the grid at once.
        AppPreferences.getPreferences(mContext).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so no change is delivered to an adapter
        // whose grid is gone.
        AppPreferences.getPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is not checked: any change rebinds every cell, which re-reads isUnlocked and so
        // the alpha.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the done button is registered with this listener; grid cells use their own.
        c.removeFragmentNow(mActivity, StickerFragment.class);
    }

    private void onStickerClick(Sticker sticker) {
        // The fade alone does not block a locked sticker, so the click checks again; shapes have
        // no pack and pass.
        if (sticker.pack != null && !StoreDataManager.isUnlocked(sticker.pack)) {
            // The label is the pack's item count followed by the localized text, e.g. "12 " plus
            // R.string.free_sticker.
            showUnlockView(sticker.pack, sticker.pack.itemCount + " " + getString(R.string.free_sticker));
            return;
        }
        FreeItemView itemView = ((ImageFreeActivity) mActivity).getFreeItemView();
        // A third of the canvas's shorter side, e.g. a 1080 by 1500 view gives 360.
        int size = Math.min(itemView.getWidth(), itemView.getHeight()) / 3;
        // Pack files get size as both bounds; shapes are decoded from their resource without it.
        Bitmap bitmap = sticker.path != null ? BitmapUtils.decode(sticker.path, size, size)
                : BitmapUtils.decodeResource(getResources(), sticker.resId);
        // A failed decode leaves the canvas and the selection as they were.
        if (bitmap == null) {
            return;
        }
        StickerItem item = new StickerItem(bitmap);
        // Centres the sticker on the canvas with size as its extent.
        item.place(itemView.getWidth() / 2.0F, itemView.getHeight() / 2.0F, size);
        GraphicsItemManager.getInstance().addItem(item);
        // Selecting the new item lets the next gesture act on it at once.
        GraphicsItemManager.getInstance().setSelectedItem(item);
        itemView.invalidate();
    }

    /** A locked pack's unlock or pro page opens over the sticker page, in its container. */
    @Override
    protected int getUnlockContainerId() {
        // Uses the id of the view this fragment's view sits in, so it needs the view to be
        // attached.
        return ((View) getView().getParent()).getId();
    }

    /** A built-in shape (resId) or a file of a downloaded pack. */
    private static class Sticker {
        /**
         * Read only when path is null.
         */
        final int resId;
        final String path;
        final StoreElement pack;

        Sticker(int resId, String path, StoreElement pack) {
            this.resId = resId;
            this.path = path;
            this.pack = pack;
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sticker, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Sticker sticker = mStickers.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // Glide.with(this fragment) ties the load to the fragment's lifecycle; pack stickers
            // load from their file, shapes from their resource id.
            Glide.with(StickerFragment.this).load(sticker.path != null ? new File(sticker.path) : sticker.resId)
                    .into(imageView);
            // Stickers of a locked pack show faded until it is unlocked.
            imageView.setAlpha(sticker.pack != null && !StoreDataManager.isUnlocked(sticker.pack) ? 0.4F : 1.0F);
            // A new listener on every bind, so a recycled cell acts on the sticker it shows now,
            // not on the one it showed before.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerClick(sticker);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mStickers.size();
        }
    }
}

/*
 * Click listeners are set on each row as it attaches and removed as it detaches, so each tap
 * reaches onItemClick with the row's view, whose tag is its BgItem. Handling writes into the
 * activity's shared fields: the row's window position into mViewLocation and pending pack ids into
 * mPendingBgIds.
 */
package com.jalralin.collagemaker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.adapter.BgListAdapter;
import com.jalralin.collagemaker.activity.fragment.batchfragment.BatchBackgroundFragment;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.store.StoreDataManager;

import unnamed.AppLog;
import unnamed.BgItem;
import unnamed.DimenUtils;

/**
 * Taps on the multi-fit editor's background list: White and Blur apply to every card at once
 * (a second tap on the chosen Blur opens its level panel), Color and the patterns open the
 * background panel, Custom picks a picture, and a pack not on the device is downloaded first.
 * Taps are ignored while the list is not clickable (the cards are scrolling).
 */
public class BgRecyclerHelper {
    private final BatchEditActivity activity;
    private final RecyclerView recyclerView;

    public BgRecyclerHelper(BatchEditActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Set on each attached child rather than in the adapter, so rows bound before this helper
        // also get the listener.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    private void onItemClick(View view) {
        // Rows without a BgItem tag are ignored.
        if (!recyclerView.isClickable() || !(view.getTag() instanceof BgItem)) {
            return;
        }
        BgListAdapter.BgViewHolder holder = (BgListAdapter.BgViewHolder) recyclerView.getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        BgItem item = (BgItem) view.getTag();
        // Recorded before any branch, as openBackground reads it for the panel's CENTRE_X.
        holder.itemLayout.getLocationInWindow(activity.mViewLocation);
        // The pack id is queued in mPendingBgIds and its download started; nothing is applied on
        // this tap.
        if (item.locked && item.config != null) {
            activity.mPendingBgIds.add(item.config.id);
            StoreDataManager.getInstance().download(StoreDataManager.getInstance().getBgItem(item.config.id), false);
            return;
        }
        switch (item.id) {
            case "White":
                AppLog.d("TesterLog-Background", "选取白色");
                GlItemUtils.setBackgroundColor(Color.WHITE);
                apply("White", position);
                break;
            case "Blur":
                // The row is already selected, so this is the second tap on Blur; it opens the
                // panel in mode 2 instead of applying again.
                if (holder.itemLayout.isSelected()) {
                    openBackground(item, 2);
                    break;
                }
                GlItemUtils.setBlurBackground(GlItemUtils.getBlurLevel());
                apply("Blur", position);
                break;
            case "Custom":
                activity.pickCustomBackground();
                break;
            case "Color":
                openBackground(item, 1);
                break;
            case "G1":
                openBackground(item, 8);
                break;
            // Any other item with a config is passed to the activity as action 3 with its id.
            default:
                if (item.config != null) {
                    activity.handleFragmentAction(3, item.config.id);
                }
                break;
        }
    }

    private void apply(String bgId, int position) {
        GlItemUtils.saveBackground(activity, bgId);
        activity.mBgAdapter.setSelectedPosition(position);
        // Every row is redrawn, so the previously selected one loses its highlight.
        activity.mBgAdapter.notifyDataSetChanged();
        // The cards are rendered again with the new background.
        PreviewManager.requestRender();
    }

    private void openBackground(BgItem item, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("BG_ID", item.id);
        bundle.putString("BG_LETTER", item.letter);
        // Items without a title string fall back to their title resource.
        bundle.putString("BG_TITLE", item.title != null ? item.title : activity.getString(item.titleRes));
        bundle.putInt("BG_MODE", mode);
        // The tapped row's x plus 32.5dp; the y is a fixed 93dp.
        bundle.putInt("CENTRE_X", activity.mViewLocation[0] + DimenUtils.dpToPx(activity, 32.5f));
        bundle.putInt("CENTRE_Y", DimenUtils.dpToPx(activity, 93.0f));
        // Added on the back stack under its class name, with no slide-in animation.
        c.showFragment(activity, BatchBackgroundFragment.class, bundle, false, true, false);
    }
}

package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DimenUtils;

/** Spaces the share row: 8dp on each side of every item. */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, first and last too, gets 8dp on both sides, so neighbours stand 16dp apart.
        int space = DimenUtils.dpToPx(parent.getContext(), 8);
        outRect.left = space;
        outRect.right = space;
    }
}

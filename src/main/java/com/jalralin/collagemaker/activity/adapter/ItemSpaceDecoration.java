package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a horizontal list: a gap between items, and with includeEdge also before
 * the first and after the last one.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int startSpace;
    private final int space;
    private final int endSpace;
    private boolean includeEdge;

    public ItemSpaceDecoration(int startSpace, int space, int endSpace) {
        this.startSpace = startSpace;
        this.space = space;
        this.endSpace = endSpace;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Splitting the gap as space / 2 and space - space / 2 keeps an odd gap whole: with space
        // 9, a cell gets 4 on the left and 5 on the right. A single item gets startSpace and
        // endSpace.
        outRect.left = position == 0 ? (includeEdge ? startSpace : 0) : space / 2;
        outRect.right = position == count - 1 ? (includeEdge ? endSpace : 0) : space - space / 2;
    }
}

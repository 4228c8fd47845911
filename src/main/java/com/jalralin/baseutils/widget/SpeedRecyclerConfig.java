/*
 * Keeps one piece of state, currentItemPos, which scrollToPosition reads once at attach time and
 * the scroll listener rewrites each time scrolling stops on a snapped card. Call setCurrentItemPos
 * before attachToRecyclerView for the list to open on that card. During scrolling, scaleCards
 * shrinks each visible child by how far its centre is from the list's centre.
 */
package com.jalralin.baseutils.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the cards of a horizontal RecyclerView to its centre and starts it at the current item.
 * When enabled, the cards beside the centre one are also drawn smaller.
 */
public class SpeedRecyclerConfig {
    private static final float SIDE_CARD_SCALE = 0.9f;

    /**
     * Only gates the scaling; turning it off leaves whatever scale the cards already have.
     */
    private boolean enabled = true;
    private int currentItemPos;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrentItemPos(int currentItemPos) {
        this.currentItemPos = currentItemPos;
    }

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // The position is read only once scrolling has stopped, so it names the card the
                // snap helper settled on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() != null) {
                    View snap = snapHelper.findSnapView(rv.getLayoutManager());
                    if (snap != null) {
                        currentItemPos = rv.getChildAdapterPosition(snap);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (enabled) {
                    scaleCards(rv);
                }
            }
        });
        recyclerView.scrollToPosition(currentItemPos);
    }

    private void scaleCards(RecyclerView rv) {
        float centre = rv.getWidth() / 2f;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            float offset = Math.abs((child.getLeft() + child.getRight()) / 2f - centre);
            // Distance from the centre as a share of one card width, capped at 1; max(1, width)
            // avoids dividing by zero for an unmeasured child.
            float part = Math.min(1f, offset / Math.max(1, child.getWidth()));
            // Example: a card half a width off centre gets part 0.5 and scale 1 - 0.1 * 0.5 =
            // 0.95; a card a full width or more away gets 0.9.
            float scale = 1f - (1f - SIDE_CARD_SCALE) * part;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}

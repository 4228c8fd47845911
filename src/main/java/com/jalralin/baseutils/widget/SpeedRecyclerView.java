/*
 * Halves each fling velocity and clamps it to ±8000 before RecyclerView runs the fling.
 */
package com.jalralin.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose flings are slowed down, so that a swipe moves the cards about one at a
 * time.
 */
public class SpeedRecyclerView extends RecyclerView {
    private static final float FLING_SCALE_DOWN_FACTOR = 0.5f;
    private static final int FLING_MAX_VELOCITY = 8000;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(solveVelocity(velocityX), solveVelocity(velocityY));
    }

    private int solveVelocity(int velocity) {
        // Example: 20000 px/s halves to 10000 and is clamped to 8000; -3000 becomes -1500.
        int slowed = (int) (velocity * FLING_SCALE_DOWN_FACTOR);
        return Math.max(-FLING_MAX_VELOCITY, Math.min(FLING_MAX_VELOCITY, slowed));
    }
}

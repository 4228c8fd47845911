package com.obrobex.rate.view;

import android.animation.ValueAnimator;

/**
 * Redraws the star on each bounce frame; the glow and shrink run inside the bounce's time, so
 * these frames draw them too.
 */
class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final StarCheckView starCheckView;

    BounceUpdateListener(StarCheckView starCheckView) {
        this.starCheckView = starCheckView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This is one redraw per bounce frame, which also redraws the glow and shrink while they
        // run.
        starCheckView.invalidate();
    }
}

package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the glow animator when it ends, so the glow is no longer drawn.
 */
class GlowAnimatorListener extends AnimatorListenerAdapter {

    private final StarCheckView starCheckView;

    GlowAnimatorListener(StarCheckView starCheckView) {
        this.starCheckView = starCheckView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the field stops the glow being drawn; postInvalidate redraws without it.
        starCheckView.glowAnimator = null;
        starCheckView.postInvalidate();
    }
}

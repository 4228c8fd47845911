package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the shrink animator when it ends, so the plain star is drawn at full size again.
 */
class ShrinkAnimatorListener extends AnimatorListenerAdapter {

    private final StarCheckView starCheckView;

    ShrinkAnimatorListener(StarCheckView starCheckView) {
        this.starCheckView = starCheckView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the field ends the shrink; postInvalidate redraws the star at full size.
        starCheckView.shrinkAnimator = null;
        starCheckView.postInvalidate();
    }
}

package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the bounce animator when it ends, so the lit star is drawn still, and tells the check
 * listener that the checking has finished; a cancelled bounce is not reported.
 */
class BounceAnimatorListener extends AnimatorListenerAdapter {

    private final StarCheckView starCheckView;
    /**
     * An Animator calls onAnimationEnd after a cancel. This flag is never reset, so one listener
     * serves one run.
     */
    private boolean canceled;

    BounceAnimatorListener(StarCheckView starCheckView) {
        this.starCheckView = starCheckView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs after a cancel too, so the star stops bouncing either way.
        starCheckView.bounceAnimator = null;
        starCheckView.postInvalidate();
        if (!canceled && starCheckView.checkListener != null) {
            starCheckView.checkListener.onCheckAnimationEnd(starCheckView);
        }
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;
import androidx.fragment.app.Fragment;

/**
 * A panel that opens as a growing circle from the button that opened it and closes by shrinking
 * back into it.
 */
public class CircularRevealUtils {
    /**
     * Opening and closing each take 300 ms.
     */
    private static final long DURATION = 300;

    /** The centre is in window coordinates; the panel's view starts below the status bar. */
    public static void startRevealAnimation(View view, final int centreX, final int centreY,
            final int statusBarHeight) {
        // The radius needs the view's laid-out size, so the reveal waits for the next layout.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener is removed first, so the reveal runs once and not on every later
                // layout.
                v.removeOnLayoutChangeListener(this);
                // For example, a centre at y 500 in the window with a 72 px status bar is at y 428
                // in the view.
                int y = centreY - statusBarHeight;
                Animator animator = ViewAnimationUtils.createCircularReveal(v, centreX, y, 0,
                        radius(v, centreX, y));
                animator.setDuration(DURATION);
                animator.start();
            }
        });
    }

    /** Shrinks the fragment's view into the centre, then removes the fragment. */
    public static void removeFragmentWithReveal(final AppCompatActivity activity,
            final Fragment fragment, int centreX, int centreY) {
        View view = fragment.getView();
        // A view that is missing or detached cannot be animated, so the fragment is removed at
        // once.
        if (view == null || !view.isAttachedToWindow()) {
            c.removeFragment(activity, fragment.getClass());
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centreX, centreY,
                radius(view, centreX, centreY), 0);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment is removed only after the circle has closed.
                c.removeFragment(activity, fragment.getClass());
            }
        });
        animator.start();
    }

    /**
     * This is the distance to the farthest corner, so the circle covers the whole view. For
     * example, a centre of 100,100 in a 400x300 view gives hypot(300, 200), about 360.6.
     */
    private static float radius(View view, int x, int y) {
        return (float) Math.hypot(Math.max(x, view.getWidth() - x),
                Math.max(y, view.getHeight() - y));
    }
}

/*
 * Sends each touch event through rotate, scale and scroll detection in turn; the scale and scroll
 * detectors both report to one GestureHub built around the given GestureListener, while rotation
 * goes straight to its own listener.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds each touch event to the scale, scroll and rotate detection of an editor view.
 */
public class TouchGestureDetector {
    private final GestureHub hub;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector scrollDetector;
    private final RotateGestureDetector rotateDetector;

    public TouchGestureDetector(Context context, GestureHub.GestureListener listener,
            RotateGestureDetector.OnRotateListener rotateListener) {
        hub = new GestureHub(listener);
        scaleDetector = new ScaleGestureDetector(context, hub);
        scrollDetector = new GestureDetector(context, hub);
        rotateDetector = new RotateGestureDetector(rotateListener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        hub.setCurrentEvent(event);
        boolean handled = rotateDetector.onTouchEvent(event);
        // |= rather than || so every detector sees every event even after an earlier one has
        // handled it; skipping one would break its gesture tracking.
        handled |= scaleDetector.onTouchEvent(event);
        handled |= scrollDetector.onTouchEvent(event);
        return handled;
    }
}

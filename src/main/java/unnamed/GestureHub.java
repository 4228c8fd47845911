package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the platform's scale and scroll detection into GestureListener calls that carry the
 * touch event being handled.
 */
public class GestureHub extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {
    private final GestureListener listener;
    private MotionEvent currentEvent;

    public GestureHub(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * This must be set before the event is handed to the detectors. Otherwise the listener gets
     * the previous event, or null.
     */
    void setCurrentEvent(MotionEvent event) {
        currentEvent = event;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        listener.onScale(currentEvent, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        // Returning true marks the event handled, so each scale factor is relative to the previous
        // call rather than added up.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on reporting this scale gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** The platform gives the distance back to the last point; the listener gets the finger's move. */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A 10 px move to the right arrives as distanceX -10, and the listener gets +10.
        listener.onScroll(e2, -distanceX, -distanceY);
        return true;
    }

    public interface GestureListener {
        void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY);

        void onScroll(MotionEvent event, float distanceX, float distanceY);

        /**
         * Nothing here calls onRotate.
         */
        void onRotate(MotionEvent event, float degrees, float focusX, float focusY, float span);
    }
}

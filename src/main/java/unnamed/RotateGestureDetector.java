package unnamed;

import android.view.MotionEvent;

/**
 * Follows the turn of the line between the first two fingers and reports it, in degrees
 * clockwise on screen, to its listener.
 */
public class RotateGestureDetector {
    private final OnRotateListener listener;
    private boolean inProgress;
    private float lastAngle;
    private float rotationDelta;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger down starts a rotation; a third finger neither restarts
                // nor ends it.
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    rotationDelta = 0.0F;
                    // The listener's answer decides whether moves are followed at all.
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    rotationDelta = angle - lastAngle;
                    // Across the +-180 line the raw difference jumps by a full turn.
                    if (rotationDelta > 180.0F) {
                        // From -170 to 175: raw 345 becomes -15.
                        rotationDelta -= 360.0F;
                    } else if (rotationDelta < -180.0F) {
                        // From 170 to -175: raw -345 becomes 15.
                        rotationDelta += 360.0F;
                    }
                    // A listener that does not take the step lets the turn add up.
                    if (listener.onRotate(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Two or more fingers stay down, so the rotation goes on.
                if (event.getPointerCount() > 2) {
                    break;
                }
                // Fall through: with one finger left the rotation ends.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onRotateEnd(this);
                }
                break;
        }
        // True from an accepted begin until the end.
        return inProgress;
    }

    /** Degrees turned since the step before, clockwise on screen. */
    public float getRotationDelta() {
        return rotationDelta;
    }

    private static float angleOf(MotionEvent event) {
        // Screen y grows downward, so a positive angle turns clockwise; the result lies in -180 to
        // 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public interface OnRotateListener {
        boolean onRotateBegin(RotateGestureDetector detector);

        boolean onRotate(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * Accepts every rotation but takes no step, so each delta is the turn since the rotation
     * began, within ±180.
     */
    public static class SimpleOnRotateListener implements OnRotateListener {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }
}

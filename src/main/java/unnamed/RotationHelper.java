package unnamed;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

/**
 * Holds a turning item still at each multiple of 90 degrees: a turn that brings it within
 * SNAP_DEGREES of one lands it exactly there, and it stays until the turn adds up past that.
 */
public class RotationHelper {
    private static final float SNAP_DEGREES = 3.0F;
    private boolean snapped;
    private float heldDegrees;

    /** The turn to apply for a requested turn of delta degrees. */
    public float snapAngle(GraphicsItem item, float delta) {
        if (snapped) {
            heldDegrees += delta;
            // While held, small turns are summed and swallowed; once the sum reaches 3 degrees it
            // is applied whole and the hold ends.
            if (Math.abs(heldDegrees) < SNAP_DEGREES) {
                return 0.0F;
            }
            snapped = false;
            delta = heldDegrees;
            heldDegrees = 0.0F;
            return delta;
        }
        float[] p = item.cornerPoints;
        // The angle of the edge from the first corner (p[0], p[1]) to the second (p[2], p[3]).
        float current = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        float target = current + delta;
        // E.g. current 88, delta 1.5: target 89.5, nearest 90, within 3, so 2 is returned and the
        // item is held.
        float nearest = Math.round(target / 90.0F) * 90.0F;
        if (Math.abs(target - nearest) < SNAP_DEGREES) {
            snapped = true;
            heldDegrees = 0.0F;
            return nearest - current;
        }
        return delta;
    }

    public boolean isSnapped() {
        return snapped;
    }
}

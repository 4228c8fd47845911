package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Pulls a moving item's centre onto its frame's centre line when it comes within snapDistance,
 * and holds it there until the move adds up past releaseDistance.
 */
public class GuideHelper {
    private final float snapDistance;
    private final float releaseDistance;
    /**
     * Index 0 is x and index 1 is y. Each axis snaps and releases on its own.
     */
    private final boolean[] aligned = new boolean[2];
    private final float[] held = new float[2];

    public GuideHelper(int snapDistance, int releaseDistance) {
        this.snapDistance = snapDistance;
        this.releaseDistance = releaseDistance;
    }

    /** The move to apply for a finger move of (dx, dy), for an item with the given bounds. */
    public PointF getSnapOffset(float dx, float dy, RectF frame, RectF bounds) {
        return new PointF(snap(0, dx, frame.centerX() - bounds.centerX()),
                snap(1, dy, frame.centerY() - bounds.centerY()));
    }

    private float snap(int axis, float move, float gap) {
        if (aligned[axis]) {
            held[axis] += move;
            // For example, with releaseDistance 30, moves of 10, 10 and 15 return 0, 0 and then
            // 35, the whole held move.
            if (Math.abs(held[axis]) < releaseDistance) {
                return 0.0F;
            }
            aligned[axis] = false;
            move = held[axis];
            held[axis] = 0.0F;
            return move;
        }
        // The gap left after this move is what gets checked. Returning gap puts the centre exactly
        // on the line.
        if (Math.abs(gap - move) < snapDistance) {
            aligned[axis] = true;
            held[axis] = 0.0F;
            return gap;
        }
        return move;
    }

    public boolean isAlignedX() {
        return aligned[0];
    }

    public boolean isAlignedY() {
        return aligned[1];
    }
}

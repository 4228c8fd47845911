package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * An item drawn on the editor canvas. Its content spans (0, 0, width, height) and the matrix
 * places it on the canvas; cornerPoints hold the four placed corners in the order top-left,
 * top-right, bottom-right, bottom-left.
 */
public abstract class GraphicsItem {
    public float[] cornerPoints = new float[8];
    public boolean selected;
    protected final Matrix matrix = new Matrix();
    protected float width;
    protected float height;
    protected double scale = 1.0;
    protected float rotation;
    protected boolean visible = true;
    protected boolean touchable = true;
    protected boolean handlesVisible = true;
    protected boolean transformed;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected GraphicsItem() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.0F);
        borderPaint.setColor(Color.WHITE);
    }

    public abstract void draw(Canvas canvas);

    /** Brings the matrix and corner points up to date; items placed by fields rebuild them here. */
    protected void refresh() {
        matrix.mapPoints(cornerPoints, new float[]{0, 0, width, 0, width, height, 0, height});
    }

    public void drawBorder(Canvas canvas) {
        refresh();
        float[] p = cornerPoints;
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last edge back to the first corner and closes the quad: at i =
            // 6 it joins bottom-left to top-left.
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
        }
    }

    public Matrix getTransformMatrix() {
        refresh();
        return matrix;
    }

    public PointF getCenter() {
        return new PointF(getCenterX(), getCenterY());
    }

    public float getCenterX() {
        refresh();
        // The midpoint of the top-left and bottom-right corners is the centre under any scale,
        // turn, mirror or move the matrix holds.
        return (cornerPoints[0] + cornerPoints[4]) / 2.0F;
    }

    public float getCenterY() {
        refresh();
        return (cornerPoints[1] + cornerPoints[5]) / 2.0F;
    }

    public RectF getBoundRect() {
        refresh();
        // Starts as a zero-size rect at the first corner, so union grows it to cover all four
        // corners.
        RectF rect = new RectF(cornerPoints[0], cornerPoints[1], cornerPoints[0], cornerPoints[1]);
        for (int i = 2; i < 8; i += 2) {
            rect.union(cornerPoints[i], cornerPoints[i + 1]);
        }
        return rect;
    }

    public float getItemWidth() {
        refresh();
        // The length of the placed top edge, so it follows scale but not rotation: an item 100
        // wide, scaled 2 and turned 90 degrees, gives 200.
        return (float) Math.hypot(cornerPoints[2] - cornerPoints[0], cornerPoints[3] - cornerPoints[1]);
    }

    public float getItemHeight() {
        refresh();
        return (float) Math.hypot(cornerPoints[6] - cornerPoints[0], cornerPoints[7] - cornerPoints[1]);
    }

    public void postTranslate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        refresh();
    }

    public void postScale(float factor, float px, float py) {
        matrix.postScale(factor, factor, px, py);
        refresh();
    }

    public void postRotate(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
        refresh();
    }

    /** Mirrors the content left to right where it stands. */
    public void mirror() {
        // preScale acts in content coordinates, about the content's centre, so the item flips
        // where it stands whatever its turn or place.
        matrix.preScale(-1.0F, 1.0F, width / 2.0F, height / 2.0F);
        refresh();
    }

    /** Keeps count of the turn given by the rotate handle, in degrees within (-360, 360). */
    public void addRotation(float degrees) {
        // Java's % keeps the sign of the left operand: 350 + 20 gives 10, and -350 - 20 gives -10.
        rotation = (rotation + degrees) % 360.0F;
    }

    /** A press on the rotate handle starts a transform of the item. */
    public void onTransformStart() {
        transformed = true;
    }

    public void onRotated() {
        refresh();
    }

    public void setTransformed(boolean transformed) {
        this.transformed = transformed;
    }

    public float getScale() {
        // Scale is its own field, changed only by setScale; postScale and the other matrix calls
        // leave it as it was.
        return (float) scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** True when the point lies inside the placed item, whatever its rotation. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as one scaled to zero, cannot be inverted; such an item is never
        // hit.
        if (!getTransformMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test runs in content space, so a rotated item is hit by its own shape rather than by
        // its bounding box.
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    /** True when another item's bounds overlap this one's; an item does not overlap itself. */
    public boolean intersects(GraphicsItem other) {
        // Compares axis-aligned bounds, so two turned items can count as overlapping where their
        // shapes do not touch.
        return other != null && other != this && RectF.intersects(getBoundRect(), other.getBoundRect());
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setHandlesVisible(boolean handlesVisible) {
        this.handlesVisible = handlesVisible;
    }

    /** Frees what the item holds; it is not drawn afterwards. */
    public void release() {
        visible = false;
    }
}

package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Matrix;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

/**
 * An item placed by its centre (translateX, translateY), its angle in degrees (counter-clockwise
 * on screen) and its scale; the matrix is rebuilt from these fields whenever it is read.
 */
public abstract class RotatableItem extends GraphicsItem {
    /**
     * Counter-clockwise on screen in degrees; refresh() turns by -angle because Matrix rotation is
     * clockwise on screen.
     */
    public float angle;
    public float translateX;
    public float translateY;
    /** Content pixels to canvas pixels at scale 1. */
    protected float baseScale = 1.0F;

    public void rotate(float degrees) {
        angle += degrees;
    }

    public void scale(float factor) {
        scale *= factor;
    }

    // The matrix is rebuilt from the fields, so the post* moves go through the fields.
    @Override
    public void postTranslate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    @Override
    public void postScale(float factor, float px, float py) {
        scale *= factor;
        // The pivot stays put and the centre moves away from it by factor: centre 100, pivot 50,
        // factor 2 gives 150.
        translateX = px + (translateX - px) * factor;
        translateY = py + (translateY - py) * factor;
    }

    @Override
    public void postRotate(float degrees, float px, float py) {
        float[] center = {translateX, translateY};
        Matrix turn = new Matrix();
        turn.setRotate(degrees, px, py);
        turn.mapPoints(center);
        translateX = center[0];
        translateY = center[1];
        // Matrix.setRotate turns clockwise on screen, so a positive turn lowers the
        // counter-clockwise angle.
        angle -= degrees;
    }

    /** Mirror factors applied to the content before it is scaled and turned. */
    protected float getFlipX() {
        return 1.0F;
    }

    protected float getFlipY() {
        return 1.0F;
    }

    @Override
    protected void refresh() {
        float s = baseScale * (float) scale;
        matrix.reset();
        // Centring the content on the origin first makes the scale and turn happen about its
        // centre; the last step then moves that centre to (translateX, translateY).
        matrix.postTranslate(-width / 2.0F, -height / 2.0F);
        matrix.postScale(s * getFlipX(), s * getFlipY());
        matrix.postRotate(-angle);
        matrix.postTranslate(translateX, translateY);
        super.refresh();
    }
}

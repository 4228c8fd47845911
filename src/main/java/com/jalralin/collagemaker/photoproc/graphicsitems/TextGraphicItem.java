package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text laid out to a width on the canvas. Mode 0 wraps at that width, which the width handle
 * changes; mode 1 keeps one line as wide as the text. A vertical-only text spans the canvas
 * width and only moves up and down.
 */
public class TextGraphicItem extends GraphicsItem {
    private static final float MIN_WIDTH_RATIO = 0.3F;
    protected String text;
    protected final TextPaint paint;
    protected int textMode;
    protected boolean verticalOnly;
    private float initialWidth;
    private StaticLayout layout;

    public TextGraphicItem(String text, TextPaint paint, int textMode, float layoutWidth) {
        this.text = text;
        this.paint = paint;
        this.textMode = textMode;
        if (textMode == 1) {
            // Mode 1 ignores the given width and takes the measured text width, rounded up so the
            // single line does not wrap.
            layoutWidth = (float) Math.ceil(paint.measureText(text));
        }
        this.initialWidth = layoutWidth;
        buildLayout(layoutWidth);
    }

    private void buildLayout(float layoutWidth) {
        // StaticLayout needs a positive width; an empty text in mode 1 measures 0, so at least 1
        // is passed.
        layout = new StaticLayout(text, paint, Math.max(1, (int) layoutWidth),
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // width keeps the float value even when the layout was given 1.
        width = layoutWidth;
        height = layout.getHeight();
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getTransformMatrix());
        layout.draw(canvas);
        canvas.restore();
    }

    public boolean isVerticalOnly() {
        return verticalOnly;
    }

    public void moveVertically(float dy) {
        postTranslate(0.0F, dy);
    }

    public String getText() {
        return text;
    }

    /** Lays out a new text to the same wrap width (mode 1: as wide as the text), keeping its centre. */
    public void setText(String text) {
        PointF center = getCenter();
        this.text = text;
        // Mode 0 keeps the current wrap width; the height may still change with the number of
        // lines.
        buildLayout(textMode == 1 ? (float) Math.ceil(paint.measureText(text)) : width);
        // The layout grows from the content origin, so the new size moves the centre; this shifts
        // it back.
        postTranslate(center.x - getCenterX(), center.y - getCenterY());
    }

    public int getTextMode() {
        return textMode;
    }

    /** The width the text was first laid out to, as shown on the canvas. */
    public float getInitialWidth() {
        // In canvas units, so the width handle can compare it with what is shown on the canvas.
        return initialWidth * getScale();
    }

    public float getMinWidthRatio() {
        return MIN_WIDTH_RATIO;
    }

    /**
     * Widens (or narrows, for a negative amount) the wrap width by an amount measured on the
     * canvas, keeping the text's centre where it is.
     */
    public void adjustWidth(float amount) {
        PointF center = getCenter();
        // The amount is in canvas pixels, and dividing by scale turns it into layout units: 60 at
        // scale 2 widens by 30. The width never drops below 30% of the initial width.
        float layoutWidth = Math.max(initialWidth * MIN_WIDTH_RATIO, width + amount / getScale());
        buildLayout(layoutWidth);
        postTranslate(center.x - getCenterX(), center.y - getCenterY());
    }

    public void finishWidthAdjust() {
        setTransformed(true);
    }
}

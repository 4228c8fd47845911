package com.jalralin.collagemaker.photoproc.glitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The photo of a card: fitted inside the card and centred, then shrunk by the item scale, so that
 * scale 0 fits the card and scale 1 draws it at MIN_SCALE of that size; through the item's
 * filter.
 */
public class GlForegroundItem {
    public static final float MIN_SCALE = 0.5f;

    private final GlItem item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    GlForegroundItem(GlItem item) {
        this.item = item;
    }

    public boolean isReady() {
        return item.isValid();
    }

    public void draw(Canvas canvas) {
        draw(canvas, item.getBounds(), item.getBitmap());
    }

    /**
     * Draws the given photo into dst the way the card shows it; the saver passes the full-size
     * photo and output rect.
     */
    public void draw(Canvas canvas, Rect dst, Bitmap photo) {
        if (photo == null || photo.isRecycled()) {
            return;
        }
        // Without a filter this is null, which draws the photo unfiltered.
        paint.setColorFilter(item.getColorFilter());
        canvas.drawBitmap(photo, null, getPhotoRect(dst, photo.getWidth(), photo.getHeight()), paint);
    }

    public RectF getPhotoRect(Rect dst, int photoWidth, int photoHeight) {
        // The smaller factor fits the whole photo inside dst.
        float fit = Math.min(dst.width() / (float) photoWidth, dst.height() / (float) photoHeight);
        // Scale 0 keeps the fit, 0.5 gives 0.75 of it and 1 gives MIN_SCALE of it; setScale keeps
        // scale in 0..1.
        float scale = fit * (1.0f - item.getScale() * (1.0f - MIN_SCALE));
        float w = photoWidth * scale;
        float h = photoHeight * scale;
        return new RectF(dst.exactCenterX() - w / 2, dst.exactCenterY() - h / 2,
                dst.exactCenterX() + w / 2, dst.exactCenterY() + h / 2);
    }
}

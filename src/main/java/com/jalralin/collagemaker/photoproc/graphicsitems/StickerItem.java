package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker on the free canvas: a picture that moves, scales, turns and mirrors by gestures like a
 * text item.
 */
public class StickerItem extends BackgroundItem {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        refresh();
    }

    /** Places the sticker centred at (centerX, centerY) with its longer side size long. */
    public void place(float centerX, float centerY, float size) {
        // A uniform scale fits the longer side: a 400x200 bitmap placed with size 100 gets s =
        // 0.25 and shows 100x50.
        float s = size / Math.max(width, height);
        // setScale replaces any earlier turn, mirror or move, so each placement starts afresh.
        matrix.setScale(s, s);
        // Moves the scaled content's centre (width*s/2, height*s/2) onto the given point.
        matrix.postTranslate(centerX - width * s / 2.0F, centerY - height * s / 2.0F);
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformMatrix(), paint);
    }
}

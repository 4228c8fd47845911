/*
 * Draws a sparkle bitmap just off the top-right corner of a star that would sit centered in the
 * view; the star bitmap is only measured here, never drawn. onDraw starts from that corner, clamps
 * the sparkle inside the view, then slides the point onto the 45-degree line running up and right
 * from the center.
 */
package com.obrobex.rate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.inshot.neonphotoeditor.R;

public class StarShiningView extends View {

    private Bitmap starBitmap;
    private Bitmap shiningBitmap;

    private Paint paint;

    public StarShiningView(Context context) {
        super(context);
        initBitmaps();
    }

    public StarShiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public StarShiningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    private void initBitmaps() {
        starBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.lib_rate_star);
        shiningBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.lib_rate_shining_right);

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() > 0 && getHeight() > 0){
            float centerX = getWidth()/2.0f;
            float sx = centerX + starBitmap.getWidth() / 2.0f;
            float sy = getHeight()/2.0f - starBitmap.getHeight() / 2.0f;
            if (sx + shiningBitmap.getWidth() > getWidth()) {
                sx = getWidth() - shiningBitmap.getWidth();
            }
            // sy is the sparkle's bottom edge, since the bitmap is drawn at sy minus its height,
            // so sy must be at least that height for the top to stay on screen.
            if (sy - shiningBitmap.getHeight() < 0) {
                sy = shiningBitmap.getHeight();
            }
            // Whichever offset from the center is larger is cut to the smaller one, which puts the
            // point on the diagonal. With a 200 by 200 view and an 80 by 40 star, sx is 140 and sy
            // is 80; dx 40 exceeds dy 20, so sx becomes 120.
            if (sx - getWidth() / 2.0f > getHeight() / 2.0f - sy) {
                sx = getWidth() / 2.0f + getHeight() / 2.0f - sy;
            } else {
                sy = getHeight() / 2.0f - (sx - getWidth() / 2.0f);
            }
            canvas.drawBitmap(shiningBitmap, sx, sy - shiningBitmap.getHeight(), paint);
        }
    }

}

package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws what the canvas items share: the white frame around a photo and its shadow, sized in dp
 * for the screen it was last given.
 */
public class GraphicsItemRenderer {
    private static GraphicsItemRenderer sInstance;
    private Context context;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private GraphicsItemRenderer() {
        framePaint.setColor(Color.WHITE);
        shadowPaint.setColor(Color.WHITE);
    }

    /** The shared renderer; a non-null context replaces the one it holds. */
    public static synchronized GraphicsItemRenderer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GraphicsItemRenderer();
        }
        if (context != null) {
            sInstance.context = context;
        }
        return sInstance;
    }

    /** Fills the quad given by four corners, under a soft shadow when asked. */
    public void drawFrame(Canvas canvas, float[] corners, boolean shadow) {
        path.reset();
        path.moveTo(corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(corners[i], corners[i + 1]);
        }
        path.close();
        if (shadow) {
            // Blur and offset are in dp: at density 2 that is an 8 px blur and a 3 px drop.
            // Without a context, 1 is used.
            float density = context != null ? context.getResources().getDisplayMetrics().density : 1.0F;
            shadowPaint.setShadowLayer(4.0F * density, 0.0F, 1.5F * density, 0x66000000);
            // The shadow goes down first, so the frame drawn next covers its inside and only the
            // edge shows.
            canvas.drawPath(path, shadowPaint);
        }
        canvas.drawPath(path, framePaint);
    }

    /** Drops the context, so the renderer keeps no screen alive. */
    public void clear() {
        context = null;
    }
}

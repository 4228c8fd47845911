package com.jalralin.collagemaker.photoproc.glitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.io.InputStream;

/**
 * The card behind a photo: a plain colour, a blurred copy of the photo (or of the custom picture),
 * or a tiled pattern. update() builds the picture once; draw() only paints it.
 */
public class GlBackgroundItem {
    private final GlItem item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap picture;

    GlBackgroundItem(GlItem item) {
        this.item = item;
    }

    public boolean isReady() {
        return item.getBgType() == GlItem.BG_TYPE_COLOR || (picture != null && !picture.isRecycled());
    }

    void update() {
        // The old picture is recycled first; a colour background then keeps no picture at all.
        release();
        if (item.getBgType() == GlItem.BG_TYPE_BLUR) {
            // A custom picture is decoded at about the card width; without one the item's own
            // photo is blurred.
            Bitmap source = item.getCustomBgUri() != null
                    ? decode(item.getCustomBgUri(), item.getBounds().width()) : item.getBitmap();
            if (source != null) {
                picture = blur(source, item.getBlurLevel());
                // Only a picture decoded here is recycled, since the item's bitmap is still drawn
                // as the photo.
                if (source != item.getBitmap()) {
                    source.recycle();
                }
            }
        } else if (item.getBgType() == GlItem.BG_TYPE_PATTERN && item.getPatternUri() != null) {
            picture = decode(item.getPatternUri(), 0);
        }
    }

    public void draw(Canvas canvas) {
        draw(canvas, item.getBounds());
    }

    /**
     * Paints the background into dst; a pattern keeps its size relative to the card, so a bigger
     * dst (the saved picture) shows the same tiles as the card.
     */
    public void draw(Canvas canvas, Rect dst) {
        // A missing or recycled picture falls back to the colour, e.g. before update() or after a
        // failed decode.
        if (item.getBgType() == GlItem.BG_TYPE_COLOR || picture == null || picture.isRecycled()) {
            paint.setShader(null);
            paint.setColor(item.getBgColor());
            canvas.drawRect(dst, paint);
        } else if (item.getBgType() == GlItem.BG_TYPE_PATTERN) {
            BitmapShader shader = new BitmapShader(picture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            // A card 800 wide drawn into a dst 3200 wide gives ratio 4, so the tiles grow with the
            // output and the same number of them show.
            float ratio = item.getBounds().width() > 0 ? dst.width() / (float) item.getBounds().width() : 1.0f;
            matrix.setScale(ratio, ratio);
            // Tiling starts at dst's corner rather than the canvas origin.
            matrix.postTranslate(dst.left, dst.top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRect(dst, paint);
            paint.setShader(null);
        } else {
            // centre-crop the blurred picture to the card
            float s = Math.max(dst.width() / (float) picture.getWidth(), dst.height() / (float) picture.getHeight());
            float w = picture.getWidth() * s;
            float h = picture.getHeight() * s;
            canvas.save();
            canvas.clipRect(dst);
            canvas.drawBitmap(picture, null, new RectF(dst.exactCenterX() - w / 2, dst.exactCenterY() - h / 2,
                    dst.exactCenterX() + w / 2, dst.exactCenterY() + h / 2), paint);
            canvas.restore();
        }
    }

    void release() {
        if (picture != null) {
            picture.recycle();
            picture = null;
        }
    }

    /**
     * Blurs by shrinking the picture and scaling it back with filtering; level 0..4 shrinks by
     * 4..20 times.
     */
    static Bitmap blur(Bitmap source, int level) {
        // Level 2 gives factor 12: a 1200x900 photo shrinks to 100x75 and comes back at 400x300;
        // draw() stretches the rest.
        int factor = 4 * (Math.max(0, level) + 1);
        int w = Math.max(1, source.getWidth() / factor);
        int h = Math.max(1, source.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // It only grows back 4 times, not to the source size, to keep the picture small; filtered
        // stretching in draw() adds more softness.
        Bitmap result = Bitmap.createScaledBitmap(small, Math.max(1, w * 4), Math.max(1, h * 4), true);
        if (small != result) {
            small.recycle();
        }
        return result;
    }

    /**
     * Decodes a picture from a file, content or resource uri, subsampled to about maxSize wide
     * (0 keeps the full size).
     */
    static Bitmap decode(Uri uri, int maxSize) {
        Context context = CollageMakerApplication.getAppContext();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxSize > 0) {
                // The first pass only reads the size; the stream is used up, so the uri is opened
                // again for the real decode.
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = GlItemUtils.sampleSize(options.outWidth, options.outHeight, maxSize);
                options.inJustDecodeBounds = false;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}

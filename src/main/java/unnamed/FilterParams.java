package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A filter's colour transform: saturation, contrast, a tint multiplied into the channels and a
 * brightness offset (the adjust value), mixed with the original by alpha. A store filter is an
 * image at filterPath whose colour is its tint.
 */
public class FilterParams implements Cloneable {
    private float saturation = 1f;
    private float contrast = 1f;
    private int tint = 0xFFFFFFFF;
    private float brightness;
    private float alpha = 1f;
    private String filterPath;

    /** The original: no change. */
    public FilterParams() {
    }

    public FilterParams(float saturation, float contrast, int tint) {
        this.saturation = saturation;
        this.contrast = contrast;
        this.tint = tint;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        int tint = this.tint;
        if (filterPath != null) {
            // The image is decoded on every call. When it cannot be read, the tint field is used
            // instead.
            Bitmap image = BitmapFactory.decodeFile(filterPath);
            if (image != null) {
                // A store filter's colour is its image's centre pixel, and it replaces the tint
                // field. For a 200x100 image that is pixel (100, 50).
                tint = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
                image.recycle();
            }
        }
        matrix.setSaturation(saturation);
        // This offset keeps mid-grey fixed while contrast spreads the rest. For contrast 1.5 the
        // offset is -64, and 128 * 1.5 - 64 = 128.
        float offset = 128f * (1f - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // Each channel is scaled by its tint byte over 255. The default 0xFFFFFFFF gives 1 on
        // every channel, so it changes nothing. Alpha is left alone.
        matrix.postConcat(new ColorMatrix(new float[]{
                ((tint >> 16) & 0xFF) / 255f, 0, 0, 0, 0,
                0, ((tint >> 8) & 0xFF) / 255f, 0, 0, 0,
                0, 0, (tint & 0xFF) / 255f, 0, 0,
                0, 0, 0, 1, 0}));
        float[] m = matrix.getArray();
        // Brightness goes into the R, G and B offset entries after both concatenations, so
        // contrast and tint do not scale it.
        m[4] += brightness;
        m[9] += brightness;
        m[14] += brightness;
        // Strength: alpha 1 is the full filter, 0 the original.
        float[] identity = new ColorMatrix().getArray();
        for (int i = 0; i < 20; i++) {
            // The matrix is blended linearly with the identity. For alpha 0.5 and contrast 1.5
            // alone, each diagonal entry comes out at 1.25.
            m[i] = identity[i] + alpha * (m[i] - identity[i]);
        }
        return matrix;
    }

    /** A new bitmap: src drawn through this filter's colour matrix. */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

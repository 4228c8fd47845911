/*
 * Renders a collage item whose background and foreground layers are looked up from the view's
 * integer tag, and also works as an eyedropper over that rendering. startPicking draws the view
 * into an offscreen ARGB bitmap. pickPixel then samples that snapshot, first at the center and
 * then at each touch, reports the color to the listener and invalidates so onDraw paints a
 * crosshair and a ring filled with the picked color. A non-null touchPoint is the shared flag for
 * active picking: onTouch and onDraw both test it, and stopPicking and recycle clear it.
 */
package com.jalralin.collagemaker.photoproc.glitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.DimenUtils;
import unnamed.ViewUtils;

public class GlItemView extends AppCompatImageView implements View.OnTouchListener {
    private ColorPickListener colorListener;
    private Bitmap bitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null only from startPicking until stopPicking or recycle; it also holds the last sampled
     * position for the loupe.
     */
    private Point touchPoint;
    /**
     * Read from the snapshot, not the live view, so changes to the layers are not seen until
     * startPicking draws the snapshot again.
     */
    private int selectedColor;
    private int arrowGap;
    private int lineWidth;
    private int circleRadius;

    public GlItemView(Context context) {
        super(context);
        initView(context);
    }

    public GlItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GlItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOnTouchListener(this);
        if (androidx.core.app.c.canUseHardwareLayer(context)) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void recycle() {
        this.colorListener = null;
        this.touchPoint = null;
        // The bitmap field keeps its reference, and a later startPicking relies on
        // BitmapUtils.isAvailable to decide whether to allocate a fresh snapshot.
        BitmapUtils.recycle(bitmap);
    }

    public boolean startPicking(ColorPickListener listener) {
        // An existing snapshot is reused as is. createBitmap throws for a zero width or height,
        // such as before layout; the catch swallows that, so the method falls through and returns
        // false.
        if (!BitmapUtils.isAvailable(bitmap)) {
            try {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (BitmapUtils.isAvailable(bitmap)) {
            try {
                // touchPoint is assigned only after this draw, so unless picking is already active
                // the snapshot holds the plain layers without the loupe.
                this.draw(new Canvas(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            this.colorListener = listener;
            this.touchPoint = new Point();
            // Loupe sizes are converted once per start: a 3 dp gap, a 2 dp bar width and a 35 dp
            // ring radius.
            arrowGap = DimenUtils.dpToPx(getContext(), 3.0F);
            lineWidth = DimenUtils.dpToPx(getContext(), 2.0F);
            circleRadius = DimenUtils.dpToPx(getContext(), 35.0F);
            // Seeding the pick at the view center gives the listener a color at once.
            pickPixel(getWidth() / 2, getHeight() / 2);
            return true;
        }
        return false;
    }

    public void stopPicking() {
        this.colorListener = null;
        this.touchPoint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GlForegroundItem foreground = null;
        GlBackgroundItem background = null;
        // Without a tag, position stays -1; a non-null tag must be an Integer or the cast throws.
        int position = -1;
        if (getTag() != null) {
            position = (Integer) getTag();
        }
        foreground = GlItemUtils.getForeground(position);
        background = GlItemUtils.getBackground(position);
        // The background is painted first so the foreground layer lands on top.
        if (GlItemUtils.isBackgroundReady(background)) {
            background.draw(canvas);
        }
        if (GlItemUtils.isForegroundReady(foreground)) {
            foreground.draw(canvas);
        }
        if (touchPoint != null) {
            int centerX = touchPoint.x;
            int centerY = touchPoint.y;
            int gap = arrowGap;
            int lineW = lineWidth;
            int radius = circleRadius;
            canvas.save();
            // crosshair marks around the picked point
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            // There are four bars, one per side, each lineW thick and running from 0.5 to 1.5 gaps
            // out from the center. With 3 dp and 2 dp that is a 2 by 3 dp bar from 1.5 to 4.5 dp
            // away, leaving the picked pixel itself uncovered.
            canvas.drawRect(centerX - gap * 1.5f, centerY - lineW * 0.5f, centerX - gap * 0.5f, centerY + lineW * 0.5f, paint);
            canvas.drawRect(centerX - lineW * 0.5f, centerY - gap * 1.5f, centerX + lineW * 0.5f, centerY - gap * 0.5f, paint);
            canvas.drawRect(centerX + gap * 0.5f, centerY - lineW * 0.5f, centerX + gap * 1.5f, centerY + lineW * 0.5f, paint);
            canvas.drawRect(centerX - lineW * 0.5f, centerY + gap * 0.5f, centerX + lineW * 0.5f, centerY + gap * 1.5f, paint);
            // grey outer ring, then a ring filled with the picked color
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#C8C8C8"));
            // Strokes are centered on the 35 dp radius. The grey one is 12 dp wide (29 to 41 dp)
            // and the colored one 10 dp (30 to 40 dp), leaving a 1 dp grey edge on each side.
            paint.setStrokeWidth(lineWidth * 6);
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 0, 360, false, paint);
            paint.setColor(selectedColor);
            paint.setStrokeWidth(lineWidth * 5);
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 0, 360, false, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // While picking, every touch event, moves included, re-samples and is consumed; returning
        // false otherwise leaves the event to the view's normal handling.
        if (touchPoint != null) {
            pickPixel(x, y);
            return true;
        }
        return false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        AppLog.log("GlItemView", "setImageDrawable-drawable:" + drawable);
        // Only drawables that BitmapUtils judges bitmap-backed trigger the refresh helper.
        if (BitmapUtils.isBitmapDrawable(drawable)) {
            ViewUtils.refresh(this);
        }
    }

    private void pickPixel(int x, int y) {
        if (BitmapUtils.isAvailable(bitmap)) {
            try {
                // getPixel throws for coordinates outside the snapshot, such as a drag past the
                // edge, and the catch then leaves the previous color and position in place.
                selectedColor = bitmap.getPixel(x, y);
                touchPoint.set(x, y);
                if (colorListener != null) {
                    colorListener.onColorPicked(selectedColor);
                }
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ColorPickListener {
        void onColorPicked(int color);
    }
}

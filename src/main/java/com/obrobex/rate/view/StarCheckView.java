/*
 * Draws a rating star that is plain or checked, with an optional check animation.
 * setCheckedAnimated(true, true) starts three animators at once. The shrink animator scales and
 * fades the plain star over 400 ms, the bounce animator grows and fades in the lit star over 1200
 * ms with overshoot, and the glow animator expands a yellow radial-gradient disk behind both.
 * onDraw reads each animator's current value only while its field is non-null. Checking without
 * animation, or unchecking, cancels and drops all three and redraws the final state.
 */
package com.obrobex.rate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.inshot.neonphotoeditor.R;

public class StarCheckView extends View {

    /**
     * Both bitmaps are decoded once at construction and drawn centered at their own pixel size,
     * whatever the view's size.
     */
    private Bitmap starBitmap;
    private Bitmap starOnBitmap;

    private boolean checked = false;
    private Paint bitmapPaint;
    ValueAnimator bounceAnimator;
    ValueAnimator glowAnimator;
    ValueAnimator shrinkAnimator;
    private Paint glowPaint;
    StarCheckView.CheckListener checkListener;

    public interface CheckListener {
        void onCheckAnimationEnd(StarCheckView starCheckView);
    }

    public StarCheckView(Context context) {
        super(context);
        initBitmaps();
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public void setCheckListener(StarCheckView.CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public StarCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    public void setProgress(int progress) {
    }

    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, false);
    }

    /**
     * Only an animated check starts the animators; every other call, including unchecking, takes
     * the else branch and cancels any that are running.
     */
    public void setCheckedAnimated(boolean checked, boolean hasAnimation) {
        this.checked = checked;
        if (checked && hasAnimation) {
            // The lit star grows from 40% size and alpha 102 (0.4 × 255) to full. The tension 2
            // overshoot pushes the value past 1 near the end; for example 1.1 gives alpha 280,
            // which drawStar caps at 255.
            bounceAnimator = ValueAnimator.ofFloat(0.4f, 1f);
            bounceAnimator.addUpdateListener(new BounceUpdateListener(this));
            bounceAnimator.setDuration(1200);
            bounceAnimator.addListener(new BounceAnimatorListener(this));
            bounceAnimator.setInterpolator(new OvershootInterpolator(2.0f));
            bounceAnimator.start();
            // The plain star shrinks and fades to 40% over the first 400 ms, overshooting briefly
            // below 0.4 before it settles.
            shrinkAnimator = ValueAnimator.ofFloat(1f, 0.4f);
            shrinkAnimator.setDuration(400);
            shrinkAnimator.addListener(new ShrinkAnimatorListener(this));
            shrinkAnimator.setInterpolator(new OvershootInterpolator(2.0f));
            shrinkAnimator.start();

            // The glow radius ends at 1.2 times half the view's shorter side, so the disk reaches
            // past the view's nearer edges.
            glowAnimator = ValueAnimator.ofFloat(0.4f, 1.2f);
            glowAnimator.setDuration(1200);
            glowAnimator.addListener(new GlowAnimatorListener(this));
            glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            glowAnimator.start();

        } else {
            if (bounceAnimator != null) {
                bounceAnimator.cancel();
                bounceAnimator = null;
            }
            if (shrinkAnimator != null) {
                shrinkAnimator.cancel();
                shrinkAnimator = null;
            }
            if (glowAnimator != null) {
                glowAnimator.cancel();
                glowAnimator = null;
            }
            // postInvalidate also works off the UI thread, and the redraw shows the final state
            // with no animator fields set.
            postInvalidate();
        }
    }

    private void initBitmaps() {
        starBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.lib_rate_star);
        starOnBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.lib_rate_star_on);

        bitmapPaint = new Paint();

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view that has not been laid out draws nothing.
        if (getWidth() > 0 && getHeight() > 0) {
            float centerX = getWidth() / 2;
            float centerY = getHeight() / 2;
            if (glowAnimator != null) {
                float value = (float) glowAnimator.getAnimatedValue();
                // The radius is half the shorter side scaled by the animated value; in a 100 by 80
                // view it runs from 16 (40 × 0.4) to 48 (40 × 1.2).
                float radius = getWidth() > getHeight() ? getHeight() / 2 * value : getWidth() / 2 * value;
                // Alpha falls from about 340 at the start to 0 at value 1.2; for example, value
                // 0.4 gives (int)(0.667*255)=170, times 2 is 340. It is held at 255 until it
                // falls below, so early frames show full alpha.
                int startAlpha = (int) ((1.2f - value) / 1.2f * 255) * 2;

                glowPaint.setAlpha(Math.min(startAlpha, 255));

                // With no positions given, the three colors spread evenly, so the inner half is a
                // constant 0x66-alpha yellow that rises to 0xCC at the rim.
                glowPaint.setShader(new RadialGradient(centerX, centerY, radius,
                        new int[]{0x66FFDA21, 0x66FFDA21, 0xCCFFDA21},
                        null, Shader.TileMode.CLAMP));

                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, glowPaint);
            }
            boolean needRestore = false;
            int starAlpha = 0xff;
            int checkedAlpha = 0xff;
            // The shrink is scaled about the center inside save and restore, so only the plain
            // star is affected.
            if (shrinkAnimator != null) {
                float value = (float) shrinkAnimator.getAnimatedValue();
                starAlpha = (int) (value * 0xff);
                canvas.save();
                canvas.scale(value, value, centerX, centerY);
                needRestore = true;
            }
            // The plain star is drawn in every state as the base layer, and it fades only while
            // shrinking.
            drawStar(canvas, starBitmap, starAlpha);
            if (needRestore) {
                canvas.restore();
            }
            if (bounceAnimator != null) {
                float value = (float) bounceAnimator.getAnimatedValue();
                checkedAlpha = (int) (0xff * value);
                // No save is made here, so the scale stays in effect for the rest of this draw,
                // which only the lit star uses.
                canvas.scale(value, value, centerX, centerY);
            }
            if (checked) {
                drawStar(canvas, starOnBitmap, checkedAlpha);
            }
        }
    }

    private void drawStar(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap != null && canvas != null) {
            // Alpha is capped because overshooting animators can push it past 255.
            alpha = alpha > 0xff ? 0xff : alpha;
            // These offsets center the bitmap at its native size; an image larger than the view
            // gets negative offsets and overhangs equally on both sides.
            float wDiff = (getWidth() - bitmap.getWidth()) / 2;
            float hDiff = (getHeight() - bitmap.getHeight()) / 2;
            bitmapPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, wDiff, hDiff, bitmapPaint);
        }
    }

}

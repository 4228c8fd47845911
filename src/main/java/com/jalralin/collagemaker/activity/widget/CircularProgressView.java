/*
 * Draws a faint full circle as the track and a purple round-capped arc over it. In determinate
 * mode the arc's sweep is mProgress as a share of mMaxProgress; in indeterminate mode a 90-degree
 * arc starts at an angle taken from uptime, and each draw schedules the next, so it turns for as
 * long as the view is drawn.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: the arc grows with progress out of maxProgress; while indeterminate (the
 * default) a quarter arc turns round.
 */
public class CircularProgressView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private float mMaxProgress = 100f;
    private boolean mIndeterminate = true;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, e.g. 6 px at density 2.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFF7C4DFF);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Capped only against the current maximum; a later setMaxProgress does not re-cap it.
        mProgress = Math.min(progress, mMaxProgress);
        invalidate();
    }

    public void setMaxProgress(float maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the stroke, which is centred on the oval,
        // inside the view.
        float inset = mArcPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mBounds, mTrackPaint);
        if (mIndeterminate) {
            // The start moves one degree every 3 ms, a full turn about every 1.08 s;
            // postInvalidateOnAnimation asks for the next frame.
            canvas.drawArc(mBounds, (SystemClock.uptimeMillis() / 3) % 360, 90, false, mArcPaint);
            postInvalidateOnAnimation();
        } else {
            // -90 starts at twelve o'clock; e.g. 25 of 100 sweeps 90 degrees clockwise.
            canvas.drawArc(mBounds, -90, 360 * mProgress / mMaxProgress, false, mArcPaint);
        }
    }
}

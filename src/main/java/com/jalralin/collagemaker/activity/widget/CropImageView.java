/*
 * Keeps the crop in mCrop as fractions and maps it onto mFrame in view pixels inside mImageRect,
 * the bitmap fitted into the view with a margin. setImageBitmap, setCropRect and onSizeChanged all
 * go through layoutImage, which waits until there is a bitmap and a non-zero size, so their call
 * order does not matter. Touches edit mFrame in pixels, clamped to the photo and a minimum size,
 * and every move writes the result back into mCrop, so getCropRect is always current.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in the view with a crop frame over it. Dragging a corner resizes the
 * frame, dragging inside it moves it; the frame stays on the photo. The crop is given and read as
 * a rectangle in fractions of the photo (0..1 each way).
 */
public class CropImageView extends View {
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    /**
     * Whole photo until setCropRect is called.
     */
    private final RectF mCrop = new RectF(0, 0, 1, 1);
    /**
     * One value serves as the corner grab distance, the margin around the photo, and, quartered,
     * the handle half-size.
     */
    private final float mTouchSlop;
    /**
     * Smallest frame side in pixels, 48 dp.
     */
    private final float mMinSize;
    private Bitmap mBitmap;
    /** 0-3: the corner held (top-left, top-right, bottom-right, bottom-left), 4: moving, -1: none. */
    private int mDragMode = -1;
    /**
     * Last touch position; every event updates it, so each move's delta is relative to the
     * previous event.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mMinSize = 48 * density;
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
    }

    /** Sets the frame to a part of the photo, in fractions of its size. */
    public void setCropRect(RectF crop) {
        mCrop.set(crop);
        layoutImage();
    }

    /** The part of the photo inside the frame, in fractions of its size. */
    public RectF getCropRect() {
        // A copy, so callers cannot change the view's crop without setCropRect.
        return new RectF(mCrop);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = mTouchSlop;
        // Fit inside the view less the margin on each side, e.g. a 1000 by 800 view, 48 px margin
        // and 2000 by 1000 bitmap give min(0.452, 0.704) = 0.452, a 904 by 452 image.
        float scale = Math.min((getWidth() - 2 * margin) / mBitmap.getWidth(),
                (getHeight() - 2 * margin) / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Fractions become pixels on the fitted image, e.g. crop left 0.25 on a 904-wide image is
        // 226 px right of its left edge.
        mFrame.set(mImageRect.left + mCrop.left * w, mImageRect.top + mCrop.top * h,
                mImageRect.left + mCrop.right * w, mImageRect.top + mCrop.bottom * h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        // Top and bottom bands span the full width; the side bands span only the frame's height,
        // so no area is darkened twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mMaskPaint);
        canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mMaskPaint);
        canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mMaskPaint);
        // One paint draws both, so its style is switched: stroke for the outline, fill for the
        // corner handles.
        mFramePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(mFrame, mFramePaint);
        mFramePaint.setStyle(Paint.Style.FILL);
        float r = mTouchSlop / 4;
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(cornerX(i) - r, cornerY(i) - r, cornerX(i) + r, cornerY(i) + r, mFramePaint);
        }
    }

    private float cornerX(int corner) {
        // Corners 0 and 3 are on the left edge.
        return corner == 0 || corner == 3 ? mFrame.left : mFrame.right;
    }

    private float cornerY(int corner) {
        // Corners 0 and 1 are on the top edge.
        return corner < 2 ? mFrame.top : mFrame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Inside the frame means move, outside means nothing; the corner test runs after
                // and overrides, so a corner within the slop wins even from just outside the
                // frame.
                mDragMode = mFrame.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - cornerX(i)) < mTouchSlop && Math.abs(y - cornerY(i)) < mTouchSlop) {
                        mDragMode = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (mDragMode == 4) {
                    // The delta is clamped to the gaps between frame and image, so the frame
                    // slides up to the photo's edge and stops there.
                    dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
                    dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
                    mFrame.offset(dx, dy);
                } else if (mDragMode >= 0) {
                    if (mDragMode == 0 || mDragMode == 3) {
                        // The left edge stays between the image's left and the right edge less the
                        // minimum size; the other three edges follow the same rule.
                        mFrame.left = Math.max(mImageRect.left, Math.min(mFrame.right - mMinSize, mFrame.left + dx));
                    } else {
                        mFrame.right = Math.min(mImageRect.right, Math.max(mFrame.left + mMinSize, mFrame.right + dx));
                    }
                    if (mDragMode < 2) {
                        mFrame.top = Math.max(mImageRect.top, Math.min(mFrame.bottom - mMinSize, mFrame.top + dy));
                    } else {
                        mFrame.bottom = Math.min(mImageRect.bottom, Math.max(mFrame.top + mMinSize, mFrame.bottom + dy));
                    }
                }
                // Converts the edited frame back to fractions; with no drag the frame is unchanged
                // and so is the crop.
                mCrop.set((mFrame.left - mImageRect.left) / mImageRect.width(),
                        (mFrame.top - mImageRect.top) / mImageRect.height(),
                        (mFrame.right - mImageRect.left) / mImageRect.width(),
                        (mFrame.bottom - mImageRect.top) / mImageRect.height());
                invalidate();
                break;
            default:
                // Up, cancel and any other action, a second finger's down included, end the drag.
                mDragMode = -1;
                break;
        }
        mLastX = x;
        mLastY = y;
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}

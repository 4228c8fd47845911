/*
 * Drives optional progress and retry views around a Glide image load into an ImageView. Glide
 * calls onLoadStarted, then onResourceReady or onLoadFailed: a start shows progress and hides
 * retry, success hides progress, and failure hides progress, shows retry and arms it to reload the
 * same URL into this same target, which starts the cycle again.
 */
package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a store icon into its view: the progress view shows while it loads, and the retry view
 * when it fails, which loads it again on a tap; errorDrawable, if given, stands in for the icon.
 */
public class StoreIconTarget extends DrawableImageViewTarget {
    private final View mProgressView;
    private final View mRetryView;
    private final String mUrl;
    private final Drawable mErrorDrawable;

    public StoreIconTarget(ImageView view, View progressView, View retryView, String url, Drawable errorDrawable) {
        super(view);
        mProgressView = progressView;
        mRetryView = retryView;
        mUrl = url;
        mErrorDrawable = errorDrawable;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        setVisible(mProgressView, true);
        setVisible(mRetryView, false);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        setVisible(mProgressView, false);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The error drawable given to the constructor wins over Glide's; when it is null, Glide's
        // own is used.
        super.onLoadFailed(mErrorDrawable != null ? mErrorDrawable : errorDrawable);
        setVisible(mProgressView, false);
        setVisible(mRetryView, true);
        if (mRetryView != null) {
            mRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reusing this target rather than a new one keeps the progress and retry views
                    // tied to the reload.
                    Glide.with(getView()).load(mUrl).into(StoreIconTarget.this);
                }
            });
        }
    }

    private static void setVisible(View view, boolean visible) {
        // Either view may be null, and a null view is skipped.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Frame layout that inflates a Lottie animation view from a layout resource and exposes it through
 * a public field. startLoading makes the container visible and replays the animation from its
 * first frame, hiding the container again if that setup throws. setAnimationAsset replaces the
 * animation with one read from the app's assets. Animator listeners are attached once, when the
 * view is built.
 */
package com.obrobex.baseadlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.inshot.neonphotoeditor.R;

public class LottieView extends FrameLayout {
    /**
     * Public, and assigned once in initView from the inflated layout.
     */
    public LottieAnimationView lottieAnimationView;
    private LoadingCallback loadingCallback;

    public LottieView(Context context) {
        super(context);
        initView(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this frame, so
        // the lookup below finds the animation inside it.
        inflate(context, R.layout.ad_full_loading_lottieview, this);
        lottieAnimationView = findViewById(R.id.ad_lottie_view);
        LottieAnimationView lottieAnimationView = this.lottieAnimationView;

        lottieAnimationView.addAnimatorListener(new AnimationEndListener());

        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoadingCallback loadingCallback = LottieView.this.loadingCallback;
            }
        });
    }

    public void startLoading(boolean isEnable) {
        this.setVisibility(View.VISIBLE);
        try {
            this.lottieAnimationView.setVisibility(View.VISIBLE);
            this.lottieAnimationView.setEnabled(isEnable);
            // Progress is reset to 0 before playback, so each call starts from the first frame.
            this.lottieAnimationView.setProgress(0.0F);
            this.lottieAnimationView.playAnimation();
        } catch (Exception e) {
            this.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public void setAnimationAsset(String assetName) {
        try {
            // Opening the asset here makes a missing name fail before the current animation is
            // cleared.
            this.lottieAnimationView.setAnimation(getContext().getAssets().open(assetName), assetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AnimationEndListener extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            LoadingCallback loadingCallback = LottieView.this.loadingCallback;

        }
    }

    public interface LoadingCallback {

    }
}

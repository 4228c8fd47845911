/*
 * Plays a full-screen particle celebration for as long as the fragment's view exists. When the
 * view is created, two particle animators are built, one from each drawer, over a screen-sized
 * rectangle with one shared config and paint, handed to the ParticlesView together and started.
 * When the view is destroyed, the view is stopped and its animator list emptied.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.widget.particles.ParticlesView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.DimenUtils;
import unnamed.ParticleAnimator;
import unnamed.ParticleConfig;
import unnamed.ParticleDrawerA;
import unnamed.ParticleDrawerB;

public class ProCelebrateFrament extends BaseFragment {

    /**
     * Looked up in onViewCreated; onDestroyView reads it, so it must not be called before
     * onViewCreated.
     */
    private ParticlesView particlesView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pro_celebrate_layout;
    }

    @Override
    protected String getFragmentName() {
        return "ProCelebrateFrament";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        particlesView.stop();
        // Stopping first and then emptying the view's list drops its references to both animators.
        particlesView.animators.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        particlesView = (ParticlesView) view.findViewById(R.id.effects_view);

        List<ParticleAnimator> animatorList = new ArrayList<>();
        // One anti-aliased Paint is shared by both animators.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The particle area is the whole screen size from DimenUtils, not the view's own bounds.
        Rect rect = new Rect(0, 0, DimenUtils.getScreenWidth(mContext),
                DimenUtils.getScreenHeight(mContext));
        // The same config instance feeds both drawers, so both effects are generated from
        // identical settings.
        ParticleConfig particleConfig = new ParticleConfig(
                mContext);
        ParticleDrawerA particleDrawerA = new ParticleDrawerA(mContext, particleConfig);
        ParticleAnimator firstAnimator = new ParticleAnimator(particleDrawerA.create(rect), paint);
        // With INFINITE repeats the effect never finishes on its own and keeps running until onDestroyView
        // acts on the view.
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
        firstAnimator.setRepeatMode(ValueAnimator.RESTART);
        animatorList.add(firstAnimator);

        ParticleDrawerB particleDrawerB = new ParticleDrawerB(mContext, particleConfig);
        ParticleAnimator secondAnimator = new ParticleAnimator(particleDrawerB.create(rect), paint);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.setRepeatMode(ValueAnimator.RESTART);
        animatorList.add(secondAnimator);

        // Both animators have to be in the list before it is handed to the view, because start() is
        // called only after that.
        particlesView.animators.addAll(animatorList);
        particlesView.start();
    }

}

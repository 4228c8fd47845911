/*
 * Draws a list of particle animators on a view and drives redrawing with a Handler message that
 * reposts itself. start launches every animator and begins a loop that invalidates the view every
 * 10 ms, and each onDraw updates and draws the particles of each started animator with that
 * animator's paint. stop removes the pending message and cancels the animators. Attach, detach and
 * visibility changes call start and stop, and the attached flag makes visibility changes matter
 * only while the view is attached.
 */
package com.jalralin.collagemaker.activity.widget.particles;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ParticleAnimator;
import unnamed.StringDecoder;
import unnamed.Particle;

public class ParticlesView extends View {
    /**
     * Set only between attach and detach; onVisibilityChanged ignores changes while it is false.
     */
    public boolean attached;
    public final ArrayList<ParticleAnimator> animators = new ArrayList<>();
    // Redraws the view every 10 ms while the particles are running.
    public final Handler handler = new Handler() {
        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            ParticlesView.this.invalidate();
            // Reposting from inside handleMessage keeps the loop running until stop or start
            // removes message 0.
            ParticlesView.this.handler.sendEmptyMessageDelayed(0, 10);
        }
    };

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<ParticleAnimator> it = this.animators.iterator();
        while (it.hasNext()) {
            ParticleAnimator animator = it.next();
            // Animators that are not started are skipped, so their particles neither move nor
            // draw.
            if (animator.isStarted()) {
                Iterator<Particle> it2 = animator.particles.iterator();
                while (it2.hasNext()) {
                    Particle particle = it2.next();
                    ((Float) animator.getAnimatedValue()).floatValue();
                    // Particles advance by one update per onDraw call, so any extra redraw of the
                    // view also moves them.
                    particle.update();
                    particle.draw(canvas, animator.paint);
                }
            }
        }
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void start() {
        ArrayList<ParticleAnimator> arrayList = this.animators;
        // Starting with no animators throws IllegalStateException; the callers in this class check
        // isEmpty first to avoid it.
        if (arrayList.isEmpty()) {
            throw new IllegalStateException(StringDecoder.decode("IXUXdExhD2RJYTogBmUJc00gWm5UIFFuBW0KdDxy", "8vldlkn7"));
        }
        Iterator<ParticleAnimator> it = arrayList.iterator();
        while (it.hasNext()) {
            it.next().start();
        }
        Handler handler = this.handler;
        // Clearing pending messages first keeps a repeated start from running two redraw loops at
        // once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10);
    }

    public final void stop() {
        // Messages are removed before the empty check, so the redraw loop stops even when there
        // are no animators.
        this.handler.removeMessages(0);
        ArrayList<ParticleAnimator> arrayList = this.animators;
        if (arrayList.isEmpty()) {
            return;
        }
        Iterator<ParticleAnimator> it = arrayList.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Returning here avoids start throwing when no animators have been added yet.
        if (this.animators.isEmpty()) {
            return;
        }
        start();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        // Stopping on detach removes the pending message, so the Handler stops invalidating a view
        // that is no longer attached.
        stop();
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!this.attached) {
            return;
        }
        // INVISIBLE or GONE stops the animators and the redraw loop.
        if (visibility == View.VISIBLE) {
            // As on attach, an empty list returns quietly instead of letting start throw.
            if (this.animators.isEmpty()) {
                return;
            }
            start();
            return;
        }
        stop();
    }
}

/*
 * Checks with Robolectric that ParticlesView refuses to start without an animator, advances
 * particles each time it draws, and keeps asking for redraws on the main looper from start until
 * stop.
 */
package com.jalralin.collagemaker.activity.widget.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Collections;

import unnamed.Particle;
import unnamed.ParticleAnimator;

@RunWith(RobolectricTestRunner.class)
public class ParticlesViewTest {

    /**
     * Clears the invalidated flag first, so the result reports only an invalidate that happens
     * while the main looper's clock moves ahead by millis.
     */
    private static boolean redrawnWithin(ShadowView shadow, int millis) {
        shadow.clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadow.wasInvalidated();
    }

    @Test
    public void startNeedsAnAnimatorAndRedrawsUntilStop() {
        ParticlesView view = new ParticlesView(RuntimeEnvironment.getApplication(), null);
        // The animators list is still empty here, so start must throw IllegalStateException.
        assertThrows(IllegalStateException.class, view::start);

        Particle particle = new Particle(10f, 10f, 2f, 0f, 3f, Color.RED);
        view.animators.add(new ParticleAnimator(Collections.singletonList(particle), new Paint()));
        view.start();
        // One draw onto a 50x50 bitmap steps the animator once, which moves this particle's x from
        // 10 to 12.
        view.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(12f, particle.x, 0f);

        ShadowView shadow = shadowOf(view);
        // Redraws show up both in the first 20 ms and again over a later 500 ms, so invalidation
        // keeps repeating rather than firing once.
        assertTrue(redrawnWithin(shadow, 20));
        assertTrue(redrawnWithin(shadow, 500));

        view.stop();
        // After stop, a further 500 ms of idling brings no invalidate at all.
        assertFalse(redrawnWithin(shadow, 500));
    }
}

package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one group of particles: while it is started, ParticlesView updates and draws its particles
 * with its paint on every redraw.
 */
public class ParticleAnimator extends ValueAnimator {

    public final List<Particle> particles = new ArrayList<>();
    public final Paint paint;

    public ParticleAnimator(List<Particle> particles, Paint paint) {
        // The elements are copied into this list; later changes to the passed list do not reach
        // it.
        this.particles.addAll(particles);
        this.paint = paint;
        // A 0 to 1 run gives the animator something to animate.
        setFloatValues(0f, 1f);
    }
}

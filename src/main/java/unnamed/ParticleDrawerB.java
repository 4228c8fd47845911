/*
 * Builds mConfig.count spark particles placed at random over the bounds, drifting upward with a
 * small sideways wander; update wraps a dot that rises past the top edge to just below the bottom,
 * and draw keeps the base circle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Sparks: small dots that drift up through the bounds and start again at the bottom. */
public class ParticleDrawerB {
    private final ParticleConfig mConfig;
    private final Random mRandom = new Random();

    public ParticleDrawerB(Context context, ParticleConfig config) {
        mConfig = config;
    }

    public List<Particle> create(final Rect bounds) {
        List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < mConfig.count; i++) {
            // speedX lies in [-speed/2, speed/2) and speedY in (-1.5 speed, -0.5 speed], negative
            // being up on screen; with speed 4, nextFloat 0.75 gives speedX 1.
            float speedX = mConfig.speed * (mRandom.nextFloat() - 0.5f);
            float speedY = -mConfig.speed * (0.5f + mRandom.nextFloat());
            particles.add(new Particle(bounds.left + mRandom.nextFloat() * bounds.width(),
                    bounds.top + mRandom.nextFloat() * bounds.height(), speedX, speedY,
                    mConfig.size / 2, mConfig.colors[(i + 2) % mConfig.colors.length]) {
                @Override
                public void update() {
                    super.update();
                    if (y < bounds.top) {
                        y = bounds.bottom + radius;
                    }
                }
            });
        }
        return particles;
    }
}

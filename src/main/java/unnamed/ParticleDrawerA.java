/*
 * Builds mConfig.count confetti particles placed at random over the given bounds, each falling
 * straight down at one to two times the configured speed; its update wraps a particle that passes
 * the bottom edge back above the top, and draw paints a square instead of the base circle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Confetti: small squares that fall through the bounds and start again at the top. */
public class ParticleDrawerA {
    private final ParticleConfig mConfig;
    private final Random mRandom = new Random();

    public ParticleDrawerA(Context context, ParticleConfig config) {
        mConfig = config;
    }

    public List<Particle> create(final Rect bounds) {
        List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < mConfig.count; i++) {
            float speedY = mConfig.speed * (1 + mRandom.nextFloat());
            // With left 0, width 100 and nextFloat 0.3, x is 30; the half-side lies between size
            // and twice size, and colours cycle by index, so with five colours particle 7 gets
            // colors[2].
            particles.add(new Particle(bounds.left + mRandom.nextFloat() * bounds.width(),
                    bounds.top + mRandom.nextFloat() * bounds.height(), 0, speedY,
                    mConfig.size * (1 + mRandom.nextFloat()), mConfig.colors[i % mConfig.colors.length]) {
                @Override
                public void update() {
                    super.update();
                    if (y > bounds.bottom) {
                        // Placing it one radius above the top lets it fall back in from out of
                        // view.
                        y = bounds.top - radius;
                    }
                }

                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setColor(color);
                    canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
                }
            });
        }
        return particles;
    }
}

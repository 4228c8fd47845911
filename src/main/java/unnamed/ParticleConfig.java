package unnamed;

import android.content.Context;

/** Settings the celebration's particle groups share: how many, their colours, size and speed. */
public class ParticleConfig {
    public final int count = 60;
    public final int[] colors = {0xFFFFB300, 0xFFFF4081, 0xFF7C4DFF, 0xFF00E5FF, 0xFF76FF03};
    public final float size;
    public final float speed;

    public ParticleConfig(Context context) {
        // Sizes are in dp: at density 3, size is 12 px and speed 6 px per update.
        float density = context.getResources().getDisplayMetrics().density;
        size = 4 * density;
        speed = 2 * density;
    }
}

package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One particle of an effect: each update moves it by its speed, and it is drawn as a dot in its
 * own colour.
 */
public class Particle {

    public float x;
    public float y;
    public float speedX;
    public float speedY;
    public float radius;
    public int color;

    public Particle(float x, float y, float speedX, float speedY, float radius, int color) {
        this.x = x;
        this.y = y;
        this.speedX = speedX;
        this.speedY = speedY;
        this.radius = radius;
        this.color = color;
    }

    /**
     * One step per call: speeds are pixels per update, not per second.
     */
    public void update() {
        x += speedX;
        y += speedY;
    }

    /**
     * Sets its colour on the shared paint each time, so the paint's earlier colour is not kept.
     */
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }
}

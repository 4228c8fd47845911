/*
 * Drives FreeItemView with made-up multi-touch events to check that a two-finger twist rotates a
 * FreeGraphicItem and that, on release, an angle close to a right angle snaps onto it. setUp
 * clears the GraphicsItemManager singleton before it registers one item at (100, 100), so items
 * left by other tests don't take the touches. The item listener is a dynamic proxy that returns
 * null from every method, so callbacks do nothing. touch builds each event with event, keeps one
 * down time for the whole gesture, and dispatches the event to the view.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class FreeItemViewTest {
    private FreeItemView view;
    private FreeGraphicItem left;
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FreeItemView(activity);
        view.setItemListener((FreeItemView.ItemListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{FreeItemView.ItemListener.class},
                (proxy, method, args) -> null));
        GraphicsItemManager.getInstance().clear();
        left = item(100, 100);
    }

    /**
     * Makes an item from a 40x20 bitmap, places it at (x, y) with the other place arguments fixed,
     * and registers it with the manager so that the view can find it.
     */
    private FreeGraphicItem item(float x, float y) {
        FreeGraphicItem item = new FreeGraphicItem(new FreeItemInfo("/x.jpg"),
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 3);
        item.place(320, 400, x, y, 80);
        GraphicsItemManager.getInstance().addItem(item);
        return item;
    }

    /** A touch of a finger at each point pair of xy, every point moved by (dx, dy). */
    public static MotionEvent event(long downTime, int action, float dx, float dy, float... xy) {
        // count rounds down, so an odd trailing value in xy is ignored; pointer ids run from 0 to
        // count-1 in argument order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i] + dx;
            coords[i].y = xy[2 * i + 1] + dy;
        }
        // The event time is now while downTime comes from the caller; precision 1 and zeros for
        // meta state, buttons, device, edge flags, source and flags keep the event plain.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Only ACTION_DOWN resets downTime, so every later event of the gesture carries the same down
     * time; each event is recycled after dispatch because obtain hands it out from a pool.
     */
    private void touch(int action, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = event(downTime, action, 0, 0, xy);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoFingerTurnSnapsOnARightAngleWithinThreeDegrees() {
        touch(MotionEvent.ACTION_DOWN, 120, 100);
        // Shifting 1 left by 8 puts pointer index 1 into the action's pointer-index bits, so this
        // is a second finger going down at (80, 100); the pair is level and centred on the item.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 120, 100, 80, 100);
        // A first small turn: the first finger's offset from (100, 100) goes from (20, 0) to
        // (19.92, 1.74), which is about 5 degrees.
        touch(MotionEvent.ACTION_MOVE, 119.92f, 101.74f, 80.08f, 98.26f);
        // The fingers turn 30 degrees clockwise around the item's centre.
        touch(MotionEvent.ACTION_MOVE, 116.38f, 111.47f, 83.62f, 88.53f);
        // A clockwise turn on screen, where y points down, is stored as a negative angle, while
        // the edge from the first to the third vertex pair in vertices measures +30 degrees in
        // screen coordinates.
        assertEquals(-30, left.angle, 0.5);
        float[] v = left.vertices;
        assertEquals(30, Math.toDegrees(Math.atan2(v[5] - v[1], v[4] - v[0])), 0.5);
        // 88 degrees in all, within 3 of a right angle, lands on 90.
        touch(MotionEvent.ACTION_MOVE, 98.95f, 119.97f, 101.05f, 80.03f);
        touch(MotionEvent.ACTION_UP, 98.95f, 119.97f);
        // After the up event the stored angle is -90 within 0.01, so the snap replaces the
        // measured value instead of only moving it closer.
        assertEquals(-90, left.angle, 0.01);
    }
}

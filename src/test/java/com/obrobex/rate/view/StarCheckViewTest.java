/*
 * Checks StarCheckView by reading which drawables a draw used, from Robolectric's text description
 * of the canvas. An animated check must end by drawing lib_rate_star_on and must tell the listener
 * exactly once, only after the animators have run. Unchecking before they run must give no report
 * and leave the unlit star drawn.
 */
package com.obrobex.rate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarCheckViewTest {

    /**
     * Draws onto a new 100x100 canvas and returns the shadow canvas description, which names the
     * drawn images by resource, so a contains check shows which star was painted.
     */
    private static String drawn(StarCheckView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void animatedCheckEndsOnTheLitStarAndReports() {
        StarCheckView view = new StarCheckView(RuntimeEnvironment.getApplication());
        // The view has no parent to lay it out, so layout gives it its 100x100 size directly.
        view.layout(0, 0, 100, 100);
        List<StarCheckView> reported = new ArrayList<>();
        view.setCheckListener(reported::add);
        assertFalse(drawn(view).contains("lib_rate_star_on"));

        view.setCheckedAnimated(true, true);
        // No report is made on the call itself; it must wait for the animation to end.
        assertTrue(reported.isEmpty());
        // Robolectric's frames run the animators to their end.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reported.size());
        assertTrue(drawn(view).contains("lib_rate_star_on"));
    }

    @Test
    public void uncheckingCancelsWithoutReport() {
        StarCheckView view = new StarCheckView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        List<StarCheckView> reported = new ArrayList<>();
        view.setCheckListener(reported::add);
        view.setCheckedAnimated(true, true);
        view.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reported.isEmpty());
        String drawn = drawn(view);
        // lib_rate_star is a prefix of lib_rate_star_on, so both checks are needed to show that
        // the unlit star was drawn and the lit one was not.
        assertTrue(drawn.contains("lib_rate_star"));
        assertFalse(drawn.contains("lib_rate_star_on"));
    }
}

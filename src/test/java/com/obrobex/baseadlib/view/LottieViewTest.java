/*
 * Checks LottieView with a real composition parsed from the loading.json asset. startLoading(true)
 * makes a hidden view visible and starts the animation. Asking for an asset that doesn't exist
 * leaves the earlier composition in place.
 */
package com.obrobex.baseadlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieComposition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottieViewTest {

    @Test
    public void startLoadingShowsAndPlaysAndABadAssetKeepsTheAnimation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LottieView view = new LottieView(activity);
        activity.setContentView(view);
        // The view starts as GONE, so the visibility check after startLoading shows that this call
        // made it visible.
        view.setVisibility(View.GONE);

        view.setAnimationAsset("loading.json");
        // The composition is parsed on Lottie's own thread and handed back on the main looper.
        for (int i = 0; i < 100 && view.lottieAnimationView.getComposition() == null; i++) {
            // At most 100 rounds of 20 ms, about 2 s in all: each sleep gives Lottie's thread time
            // to parse, and each idle runs the result it posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LottieComposition composition = view.lottieAnimationView.getComposition();
        assertNotNull(composition);

        view.startLoading(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.lottieAnimationView.isAnimating());

        view.setAnimationAsset("missing.json");
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks identity, so the view must still hold the very same composition
        // object.
        assertSame(composition, view.lottieAnimationView.getComposition());
    }
}

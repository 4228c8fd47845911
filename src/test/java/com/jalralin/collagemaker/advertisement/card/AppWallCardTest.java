/*
 * Checks two things about AppWallCard. Its icon animation runs only while the card is visible in a
 * shown window. Tapping its entrance opens FunnyAdActivity and removes the "new" badge, which is
 * the button's right compound drawable. The badge stays gone on a card built after the click, so
 * that state outlives a single card instance.
 */
package com.jalralin.collagemaker.advertisement.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.FunnyAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppWallCardTest {

    /**
     * Idles the main looper first so that posted visibility callbacks have run, then reports
     * whether the icon's AnimationDrawable is running; the cast throws if the icon holds any other
     * kind of drawable.
     */
    private static boolean animating(AppWallCard card) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((AnimationDrawable) ((ImageView) card.findViewById(R.id.app_wall_icon)).getDrawable()).isRunning();
    }

    @Test
    public void animatesWhileShownAndClickOpensAdPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallCard card = new AppWallCard(activity);
        activity.setContentView(card);
        // Robolectric leaves the window hidden; show it so views see their visibility changes.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        assertTrue(animating(card));
        // GONE must stop the icon animation and VISIBLE must restart it.
        card.setVisibility(View.GONE);
        assertFalse(animating(card));
        card.setVisibility(View.VISIBLE);
        assertTrue(animating(card));

        TextView button = card.findViewById(R.id.app_wall_btn);
        // Index 2 of getCompoundDrawables is the right-hand drawable, and it must be set before
        // any click.
        assertNotNull(button.getCompoundDrawables()[2]);
        card.findViewById(R.id.app_wall_entrance).performClick();
        // Robolectric records started activities instead of launching them, so this reads the
        // intent the click produced.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunnyAdActivity.class.getName(), started.getComponent().getClassName());
        // The "new" badge is gone once the card was clicked, also on a card made afterwards.
        assertNull(button.getCompoundDrawables()[2]);
        assertNull(((TextView) new AppWallCard(activity).findViewById(R.id.app_wall_btn)).getCompoundDrawables()[2]);
    }
}

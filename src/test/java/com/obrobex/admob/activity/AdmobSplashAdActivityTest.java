/*
 * Checks AdmobSplashAdActivity with and without an app-open ad. With no ad in AdmobAdProvider, the
 * activity finishes during setup. With an ad set, it stays open and shows the icon and name whose
 * resource ids come in the intent extras. It also puts one ad view into its frame and finishes
 * once a tap on that view closes the ad. clearAd resets the provider singleton after each test, so
 * an ad set in one test can't reach another.
 */
package com.obrobex.admob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.inshot.neonphotoeditor.R;
import com.obrobex.admob.AdmobAdProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdmobSplashAdActivityTest {

    @After
    public void clearAd() {
        AdmobAdProvider.getInstance().setAppOpenAd(null);
    }

    @Test
    public void withoutAdFinishesAtOnce() {
        AdmobSplashAdActivity activity = Robolectric.buildActivity(AdmobSplashAdActivity.class).setup().get();
        // setup runs create through resume, so a finish call anywhere in those steps leaves
        // isFinishing true.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAdUnderIconAndNameAndFinishesWhenClosed() {
        AdmobAdProvider.getInstance().setAppOpenAd(new AppOpenAd());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdmobSplashAdActivity.class)
                .putExtra("app_icon", R.drawable.shoppingbag01)
                .putExtra("app_name", R.string.app_wall_title);
        AdmobSplashAdActivity activity = Robolectric.buildActivity(AdmobSplashAdActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_wall_title),
                ((TextView) activity.findViewById(R.id.ad_admob_splash_name)).getText().toString());
        ImageView icon = activity.findViewById(R.id.ad_admob_splash_icon);
        // getCreatedFromResId tells which resource the drawable was loaded from, which shows that
        // the icon came from the app_icon extra.
        assertEquals(R.drawable.shoppingbag01, shadowOf(icon.getDrawable()).getCreatedFromResId());

        FrameLayout frame = activity.findViewById(R.id.ad_admob_splash_frame);
        // The frame holds exactly one child, the ad view, and tapping that view closes the ad and
        // calls onAppOpenAdClosed.
        assertEquals(1, frame.getChildCount());
        frame.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}

package com.jalralin.collagemaker.activity.fragment.commonfragment;

import static com.jalralin.collagemaker.store.StoreFragmentTest.openStore;
import static com.jalralin.collagemaker.store.StoreFragmentTest.state;
import static com.jalralin.collagemaker.store.StoreFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.BillingManager;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.jalralin.collagemaker.store.server.StoreServer;

import inshot.collage.adconfig.RewardAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The unlock and pro pages, opened from the filter store's locked pack (filter_warm, row 0). */
@RunWith(RobolectricTestRunner.class)
public class UnLockStickerFragmentTest {
    private StoreServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private RecyclerView list;

    @Before
    public void openLockedPack() throws Exception {
        server = new StoreServer().start(0);
        AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                .putString(StoreDataManager.KEY_SERVER_URL, server.getUrl()).commit();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        list = openStore(activity, new StoreDetailFragment());
        assertEquals("Unlock", state(list, 0));
        list.getChildAt(0).performClick();
        waitFor(() -> unlockPage() != null && unlockPage().getView() != null);
        assertEquals("Unlock this pack", text(R.id.a83));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private UnLockStickerFragment unlockPage() {
        return (UnLockStickerFragment) c.a(activity, UnLockStickerFragment.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean locked() {
        return !StoreDataManager.isUnlocked(StoreDataManager.getInstance().getStoreBean("filter_warm"));
    }

    @Test
    public void watchWithoutAdFailsAndCompletedAdUnlocks() throws Exception {
        activity.findViewById(R.id.hp).performClick();
        waitFor(() -> text(R.id.a83).equals("Could not unlock"));
        assertEquals("Try again", text(R.id.a86));
        assertTrue(locked());

        RewardAdManager.INSTANCE.provideAd(true);
        activity.findViewById(R.id.hp).performClick();
        waitFor(() -> !locked());
        // back from the ad, the page closes and the store row offers the download
        controller.pause().resume();
        waitFor(() -> unlockPage() == null);
        assertEquals("Download", state(list, 0));
    }

    @Test
    public void adClosedEarlyLeavesThePackLocked() throws Exception {
        RewardAdManager.INSTANCE.provideAd(false);
        activity.findViewById(R.id.hp).performClick();
        waitFor(() -> text(R.id.a83).equals("Could not unlock"));
        controller.pause().resume();
        assertTrue(locked());
        assertNotNull(unlockPage());
    }

    @Test
    public void proBuyUnpaidKeepsLocksAndPaidOpensThem() throws Exception {
        activity.findViewById(R.id.a72).performClick();
        waitFor(() -> activity.findViewById(R.id.pro_buy) != null);
        activity.findViewById(R.id.pro_buy).performClick();
        waitFor(() -> true);
        assertFalse(c.i(activity));
        assertTrue(locked());
        assertTrue(((SubscribeProFragment) c.a(activity, SubscribeProFragment.class)).isShowing());

        BillingManager.INSTANCE.pay(SubscribeProFragment.PRODUCT_PRO);
        activity.findViewById(R.id.pro_buy).performClick();
        waitFor(() -> c.c(activity, ProCelebrateFrament.class));
        assertTrue(c.i(activity));
        assertFalse(locked());
        assertNull(unlockPage());
        assertNull(c.a(activity, SubscribeProFragment.class));
    }
}

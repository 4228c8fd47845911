/*
 * Exercises the unlock page and the pro purchase page against a local store server, started fresh
 * for each test with its URL saved in app preferences. One test opens the page from the filter
 * store's locked pack, one from a locked background palette colour, and one from the filter store
 * reached through the free editor's filter panel. Each test then drives the reward-ad and billing
 * singletons and checks lock state through StoreDataManager. Helpers imported from
 * StoreFragmentTest open the store, read a row's state and wait on conditions. tapAt sends real
 * touch events through the window rather than calling performClick.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import static com.jalralin.collagemaker.store.StoreFragmentTest.openStore;
import static com.jalralin.collagemaker.store.StoreFragmentTest.openedStore;
import static com.jalralin.collagemaker.store.StoreFragmentTest.state;
import static com.jalralin.collagemaker.store.StoreFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.TestPhotos;
import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.fragment.batchfragment.BatchBackgroundFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.BillingManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The unlock and pro pages, opened from a locked store pack or a locked pattern on apply. */
@RunWith(RobolectricTestRunner.class)
public class UnLockStickerFragmentTest {
    /**
     * Created in startStore and stopped in stopServer, so no server outlives its test; start(0)
     * lets the system pick a free port.
     */
    private StoreServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private RecyclerView list;

    @Before
    public void startStore() throws Exception {
        server = new StoreServer().start(0);
        // commit() writes the URL synchronously, so it is stored before the activity is built
        // below.
        AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                .putString(StoreDataManager.KEY_SERVER_URL, server.getUrl()).commit();
        // A bare AppCompatActivity hosts the store and pages in the first two tests; the third
        // test replaces activity with the free editor.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    /** The filter store's locked pack (filter_warm, row 0) opens its unlock page. */
    private void openFromStore() throws Exception {
        // Row 0 must read "Unlock" so the test starts from a locked pack.
        list = openStore(activity, new StoreDetailFragment());
        assertEquals("Unlock", state(list, 0));
        list.getChildAt(0).performClick();
        // The page is added asynchronously, so the wait needs both the fragment and its view
        // before its title is read.
        waitFor(() -> unlockPage() != null && unlockPage().getView() != null);
        assertEquals("Unlock this pack", text(R.id.a83));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private UnLockStickerFragment unlockPage() {
        // Yields null when no unlock page is attached; later assertions use that to see the page
        // closed.
        return (UnLockStickerFragment) c.findFragment(activity, UnLockStickerFragment.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True while the store bean for packageName is not unlocked.
     */
    private boolean locked(String packageName) {
        return !StoreDataManager.isUnlocked(StoreDataManager.getInstance().getStoreBean(packageName));
    }

    @Test
    public void watchWithoutAdOrWithAdClosedEarlyFails() throws Exception {
        openFromStore();
        // Before any ad is provided, the watch button fails: the title turns to the failure text,
        // the button reads "Try again" and the pack stays locked.
        activity.findViewById(R.id.hp).performClick();
        waitFor(() -> text(R.id.a83).equals("Could not unlock"));
        assertEquals("Try again", text(R.id.a86));
        assertTrue(locked("filter_warm"));

        // provideAd(false) gives an ad that reaches the closed state without unlocking anything.
        RewardAdManager.INSTANCE.provideAd(false);
        activity.findViewById(R.id.hp).performClick();
        waitFor(() -> RewardAdManager.INSTANCE.getRewardState() == RewardAdManager.STATE_CLOSED);
        // Pausing and resuming runs the activity's resume path after the ad closes; the page must
        // keep its failure text and stay attached.
        controller.pause().resume();
        assertEquals("Could not unlock", text(R.id.a83));
        assertTrue(locked("filter_warm"));
        assertNotNull(unlockPage());
    }

    @Test
    public void lockedPaletteColourAsksToUnlockAndAppliesOnceAdWatched() throws Exception {
        // BatchBackgroundFragment is added into a container with the id it is given here, with
        // BG_MODE set to 1, and committed now so the colour list exists at once.
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.full_screen_fragment_container);
        activity.setContentView(root);
        Bundle args = new Bundle();
        args.putInt("BG_MODE", 1);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.full_screen_fragment_container,
                BatchBackgroundFragment.class, args, BatchBackgroundFragment.class.getName()).commitNow();
        RecyclerView colours = activity.findViewById(R.id.color_selector_recyclerview);
        // no colour, 13 basic colours, then the Morandi palette, locked until unlocked
        colours.scrollToPosition(14);
        // The list has no size until measured and laid out, so position 14 would have no view
        // holder without these calls.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 200);
        colours.findViewHolderForAdapterPosition(14).itemView.performClick();
        waitFor(() -> unlockPage() != null && unlockPage().getView() != null);
        // The locked colour opens the unlock page and leaves the adapter's selection at -1,
        // meaning nothing is selected.
        assertEquals(-1, ((ColorAdapter) colours.getAdapter()).getSelectedPosition());

        // provideAd(true) lets the watch succeed; the next wait polls c.c for the "color_morandi"
        // key until it returns false.
        RewardAdManager.INSTANCE.provideAd(true);
        activity.findViewById(R.id.hp).performClick();
        waitFor(() -> !c.c(activity, "color_morandi"));
        // the panel hears the unlock, closes the page, and the colour now applies
        waitFor(() -> unlockPage() == null);
        // A second tap on the same colour now selects position 14 and opens no unlock page.
        colours.findViewHolderForAdapterPosition(14).itemView.performClick();
        assertEquals(14, ((ColorAdapter) colours.getAdapter()).getSelectedPosition());
        assertNull(unlockPage());
    }

    /** A tap sent through the window at the view's centre, as a finger's is. */
    public static void tapAt(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one timestamp; the last argument of MotionEvent.obtain is the meta
            // state, here none.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void proPageFromTheFreeEditorsFilterStoreIsOnTopAndAPaidBuyCelebratesOnTop() throws Exception {
        // The editor gets one photo written by TestPhotos, and activity points at it so unlockPage
        // and text search the editor.
        ActivityController<ImageFreeActivity> editorController = Robolectric.buildActivity(ImageFreeActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", TestPhotos.write(activity.getCacheDir(), 0)));
        ImageFreeActivity editor = editorController.setup().get();
        activity = editor;
        waitFor(() -> !editor.isBusy());
        // idleFor moves Robolectric's clock, so the three minutes pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // past the click throttle
        FreeGraphicItem item = GraphicItemManager.getFreeItems().get(0);
        // A DOWN and UP at the first item's centre selects that photo before the filter panel is
        // opened.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            editor.getFreeItemView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    item.getCenterX(), item.getCenterY(), 0));
        }
        editor.findViewById(R.id.btn_filter).performClick();
        waitFor(() -> editor.findViewById(R.id.filter_recycler_view) != null);
        RecyclerView filters = editor.findViewById(R.id.filter_recycler_view);
        // A 10000-pixel-wide layout brings the list's last entry into view; tapping it opens the
        // store.
        filters.layout(0, 0, 10000, 200);
        filters.findViewHolderForAdapterPosition(filters.getAdapter().getItemCount() - 1).itemView.performClick();
        waitFor(() -> c.findFragment(editor, StoreDetailFragment.class) != null);
        list = openedStore((StoreDetailFragment) c.findFragment(editor, StoreDetailFragment.class));
        list.getChildAt(0).performClick(); // filter_warm
        waitFor(() -> unlockPage() != null && unlockPage().getView() != null);
        // Tapping R.id.a72 on the unlock page leads to the pro page, as the wait for pro_buy
        // shows.
        activity.findViewById(R.id.a72).performClick();
        waitFor(() -> activity.findViewById(R.id.pro_buy) != null);

        // Before any payment, buying shows the not-paid toast, c.i stays false, the pack stays
        // locked and the pro page keeps showing.
        tapAt(activity, R.id.pro_buy);
        assertEquals(activity.getString(R.string.pro_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(c.i(activity));
        assertTrue(locked("filter_warm"));
        assertTrue(((SubscribeProFragment) c.findFragment(activity, SubscribeProFragment.class)).isShowing());

        // After PRODUCT_PRO is paid, the same tap shows the celebration page, c.i turns true,
        // filter_warm unlocks, and both the unlock and pro pages are removed; the OK button then
        // dismisses the celebration.
        BillingManager.INSTANCE.pay(SubscribeProFragment.PRODUCT_PRO);
        tapAt(activity, R.id.pro_buy);
        waitFor(() -> c.isFragmentShown(activity, ProCelebrateFrament.class));
        assertTrue(c.i(activity));
        assertFalse(locked("filter_warm"));
        assertNull(unlockPage());
        assertNull(c.findFragment(activity, SubscribeProFragment.class));
        tapAt(activity, R.id.btn_ok);
        assertFalse(c.isFragmentShown(activity, ProCelebrateFrament.class));
        editorController.pause().stop().destroy(); // off the event bus for later tests
    }
}

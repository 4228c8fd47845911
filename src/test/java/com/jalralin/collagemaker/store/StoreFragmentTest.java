/*
 * End-to-end Robolectric tests of the pack store, run against a StoreServer on a loopback port.
 * Before each test a fresh server starts and its URL is written into the app preferences under
 * StoreDataManager.KEY_SERVER_URL, and after each test the server is stopped. waitFor polls a
 * condition while it runs main-looper tasks, openStore attaches a StoreFragment, and openedStore
 * waits for the store list to fill and then lays it out. One test goes from the photo editor's
 * background menu into the store, downloads the free pack and finds it unlocked in the background
 * list. The other checks the failed and paused download reports.
 */
package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.TestPhotos;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.BgItem;
import unnamed.StoreElement;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl then reports the port it chose.
        server = new StoreServer().start(0);
        // commit writes synchronously, unlike apply, so the URL is stored before any store code
        // can read it.
        AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                .putString(StoreDataManager.KEY_SERVER_URL, server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls at most 3000 times at 10 ms each, so roughly 30 s plus idle time. Each sleep lets
     * background threads such as downloads make progress, and each idle runs what they posted to
     * the main thread. The final assertTrue checks the condition one more time and fails the test
     * if it is still false.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is ready by the time openedStore
     * runs; the fragment's tag is its class name.
     */
    public static RecyclerView openStore(AppCompatActivity activity, StoreFragment fragment) throws Exception {
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.full_screen_fragment_container);
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.full_screen_fragment_container, fragment, fragment.getClass().getName()).commitNow();
        return openedStore(fragment);
    }

    public static RecyclerView openedStore(StoreFragment fragment) throws Exception {
        // The adapter count stays 0 until the catalog has arrived, so waiting for a positive count
        // means waiting for the server.
        final RecyclerView list = fragment.getView().findViewById(R.id.store_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED in both directions, and the fixed 1000x2000 layout then
        // creates the child views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Lays the list out again so the children reflect the latest data, then reads the state label
     * of the child at that index; a child index equals its adapter position only while the list is
     * scrolled to the top.
     */
    public static String state(RecyclerView list, int position) {
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(R.id.store_item_state)).getText().toString();
    }

    @Test
    public void packDownloadedFromTheStoreAppearsInTheBackgroundList() throws Exception {
        Intent intent = new Intent(CollageMakerApplication.getAppContext(), ImageFreeActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", TestPhotos.write(tmp.getRoot(), 0));
        ImageFreeActivity activity = Robolectric.buildActivity(ImageFreeActivity.class, intent).setup().get();
        waitFor(() -> !activity.isBusy());
        // Moves the main looper's clock ahead a minute so that main-thread tasks delayed by up to
        // that much run before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // bottom menu background, its Background tab, then the list's Store entry
        activity.findViewById(R.id.btn_bg).performClick();
        waitFor(() -> activity.findViewById(R.id.free_background) != null);
        activity.findViewById(R.id.free_background).performClick();
        waitFor(() -> activity.findViewById(R.id.bg_recycleView) != null);
        RecyclerView bgList = activity.findViewById(R.id.bg_recycleView);
        bgList.measure(0, 0);
        // Lays the background list out so that view holders exist; the holder at position 0 is the
        // entry that leads into the store.
        bgList.layout(0, 0, 2000, 200);
        bgList.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> c.findFragment(activity, StoreFragment.class) != null);
        RecyclerView list = openedStore((StoreFragment) c.findFragment(activity, StoreFragment.class));
        StoreDataManager manager = StoreDataManager.getInstance();
        // the server's two background packs, free bg_pastel first; the free pack is open at once
        assertEquals(2, list.getAdapter().getItemCount());
        StoreElement pastel = manager.getBgItem("bg_pastel");
        // The server gives bg_pastel activeType 0 and bg_neon activeType 1, and only the first
        // counts as unlocked without doing anything.
        assertTrue(StoreDataManager.isUnlocked(pastel));
        assertFalse(StoreDataManager.isUnlocked(manager.getBgItem("bg_neon")));
        assertEquals("Download", state(list, 0));

        list.getChildAt(0).performClick();
        waitFor(() -> state(list, 0).equals("Downloaded"));
        List<String> files = manager.getPackFiles(pastel);
        // Four files match the four colours the server holds for bg_pastel, and the first one
        // decodes to its first colour, 0xFFF8BBD0, at any pixel of the 64x64 image.
        assertEquals(4, files.size());
        assertEquals(0xFFF8BBD0, BitmapFactory.decodeFile(files.get(0)).getPixel(5, 5));
        // the background list now holds the pack, on the device
        BgItem entry = null;
        // Scrolls to each position and lays the list out again so that the position's view holder
        // exists. entry ends up as the last item with id bg_pastel, or stays null if there is
        // none, and then the final check throws.
        for (int i = 0; i < bgList.getAdapter().getItemCount(); i++) {
            bgList.scrollToPosition(i);
            bgList.layout(0, 0, 2000, 200);
            BgItem item = (BgItem) bgList.findViewHolderForAdapterPosition(i).itemView.getTag();
            entry = "bg_pastel".equals(item.id) ? item : entry;
        }
        assertFalse(entry.locked);
    }

    @Test
    public void lostServerPausesTheDownloadAndMissingPackFails() throws Exception {
        // A pack with no colours gets no icon from the server. The catalog is built on each
        // request, so any catalog fetched after this call lists the pack.
        server.addPack("bg", "bg_gone", 0);
        RecyclerView list = openStore(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), new StoreFragment());
        StoreDataManager manager = StoreDataManager.getInstance();
        final StringBuilder events = new StringBuilder();
        // Both callbacks append to one string, so the equals and endsWith checks below test which
        // events came and in what order.
        manager.addListener(new StoreDataManager.DownloadListener() {
            @Override
            public void onDownloadFailed(String packageName) {
                events.append("failed ").append(packageName).append(';');
            }

            @Override
            public void onDownloadPaused(String packageName) {
                events.append("paused ").append(packageName).append(';');
            }
        });
        // a pack with no images: the archive holds nothing to unpack
        manager.download(manager.getBgItem("bg_gone"), false);
        // Exactly one event must arrive: the empty pack fails and is never reported as paused.
        waitFor(() -> events.toString().equals("failed bg_gone;"));

        // With the server stopped, the click on position 0, bg_pastel, must be reported as paused
        // rather than failed, leave the pack not downloaded and put its label back to Download.
        server.stop();
        list.getChildAt(0).performClick();
        waitFor(() -> events.toString().endsWith("paused bg_pastel;"));
        assertFalse(manager.isDownloaded(manager.getBgItem("bg_pastel")));
        assertEquals("Download", state(list, 0));
    }
}

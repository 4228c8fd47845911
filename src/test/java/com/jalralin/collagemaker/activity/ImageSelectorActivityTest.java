/*
 * Drives the photo selector activity under Robolectric against three real image files on emulated
 * storage. It checks the grid's order, the toasts for an empty or over-limit pick, and the intents
 * or results the selector hands on. writePictures runs before each test: it grants the media-read
 * permission and writes the files with chosen modification times. waitForGrid then pumps the main
 * looper until the grid's adapter has items. tap clicks a cell and idles so the click's effects
 * land before any assertion reads them.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {
    /**
     * Absolute paths named by modification time rather than file name: a.png gets 1000, c.png 2000
     * and b.jpg 3000.
     */
    private String oldest;
    private String middle;
    private String newest;

    @Before
    public void writePictures() throws Exception {
        // Granting READ_MEDIA_IMAGES before the activity is built means it sees the permission as
        // already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // b.jpg goes under DCIM/Camera rather than Pictures, so the grid count of three shows both
        // folders are read; its bytes are still PNG despite the .jpg name.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        oldest = writePng(pictures, "a.png", 1000);
        newest = writePng(camera, "b.jpg", 3000);
        middle = writePng(pictures, "c.png", 2000);
        // A non-image file beside the photos; the count of three asserted later shows it is left
        // out of the grid.
        new File(pictures, "notes.txt").createNewFile();
    }

    /**
     * Creates dir if needed, writes a blank 8x6 PNG named name into it, stamps its modification
     * time with time in epoch milliseconds, and returns the absolute path the selector is expected
     * to pass on.
     */
    private static String writePng(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stamped after the try block has closed the stream, so no later write can overwrite the
        // chosen time.
        file.setLastModified(time);
        return file.getAbsolutePath();
    }

    /**
     * Sleeps 10 ms and drains the main looper up to 200 times (about 2 s) until the adapter has
     * items, then advances 100 ms more so posted work runs before view holders are looked up; if
     * the grid never fills, the loop just ends and the caller's count check fails.
     */
    private static RecyclerView waitForGrid(Activity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.selector_grid);
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a cell that is not laid out, which would
     * throw here; the 100 ms idle lets the click's posted work and any toast finish.
     */
    private static void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void picksOpenEachEditorWithThePaths() throws Exception {
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        RecyclerView grid = waitForGrid(selector);
        // The grid is ordered newest first: position 0 is b.jpg (3000), 1 is c.png (2000), 2 is
        // a.png (1000).
        assertEquals(3, grid.getAdapter().getItemCount());

        // With nothing ticked, the free-layout button only shows the hint toast and starts no
        // activity.
        selector.findViewById(R.id.btn_free).performClick();
        assertEquals(selector.getString(R.string.selector_none_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selector).getNextStartedActivity());

        // Position 2 then 0 is the oldest then the newest photo; the extra lists the paths in tap
        // order, not in grid order.
        tap(grid, 2);
        tap(grid, 0);
        selector.findViewById(R.id.btn_free).performClick();
        Intent free = shadowOf(selector).getNextStartedActivity();
        assertEquals("com.jalralin.collagemaker.activity.ImageFreeActivity", free.getComponent().getClassName());
        assertEquals(Arrays.asList(oldest, newest), free.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertTrue(selector.isFinishing());

        // Sent back to the selector, the same photos are still ticked.
        Activity back = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        grid = waitForGrid(back);
        // Position 0, the newest, was ticked in the finished instance; its check mark is visible
        // in a newly built activity.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.item_check).getVisibility());
        // Ticking the middle photo appends it after the two restored picks, so the batch list
        // reads oldest, newest, middle.
        tap(grid, 1);
        back.findViewById(R.id.btn_multifit).performClick();
        Intent batch = shadowOf(back).getNextStartedActivity();
        assertEquals("com.jalralin.collagemaker.activity.BatchEditActivity", batch.getComponent().getClassName());
        assertEquals(Arrays.asList(oldest, newest, middle), batch.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }

    @Test
    public void fromFreeReturnsAddPathsUpToTheFreeSlots() throws Exception {
        // FROM_FREE hides the free button and makes the add button return a result instead of
        // starting an activity; with FREE_COUNT 13 only two picks are accepted, as the hint's
        // argument 2 shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra("FROM_FREE", true).putExtra("FREE_COUNT", 13);
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        RecyclerView grid = waitForGrid(selector);
        assertEquals(View.GONE, selector.findViewById(R.id.btn_free).getVisibility());

        // Taps newest, middle, then oldest; the third is refused with the max toast and is not
        // added.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals(selector.getString(R.string.selector_max_hint, 2), ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.btn_add).performClick();
        // The result holds the accepted paths in tap order: newest, then middle.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ArrayList<String> added = shadowOf(selector).getResultIntent().getStringArrayListExtra("ADD_PATHS");
        assertEquals(Arrays.asList(newest, middle), added);
    }
}

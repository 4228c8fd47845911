/*
 * Runs the batch editor over two generated photos and drives its background list and the panel
 * that list opens, checking drawn card pixels and GlItem state. startEditor writes the photos and
 * starts the activity through BatchEditActivityTest. tap and tapBg click rows by adapter position
 * or by background id, and cardBackground samples near a card's corner. Cancel and back are
 * expected to restore white, apply to keep a pattern and the last background id, and a pack from a
 * StoreServer started in the test to demand unlocking on save.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.BatchEditActivityTest.drawCard;
import static com.jalralin.collagemaker.activity.BatchEditActivityTest.start;
import static com.jalralin.collagemaker.store.StoreFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.app.c;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.fragment.batchfragment.BatchBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.glitems.GlItem;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.server.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BgItem;
import unnamed.BgRepository;

/** The multi-fit editor's background panel, opened from the background list over two cards. */
@RunWith(RobolectricTestRunner.class)
public class BatchBackgroundPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BatchEditActivity activity;

    /** Two 60x30 photos, red on the left half and blue on the right. */
    private void startEditor() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Filling blue and then painting red over the left 30 of the 60 columns gives the two
            // halves that the blur test compares at the card's edges.
            Bitmap photo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            new Canvas(photo).drawRect(0, 0, 30, 30, red);
            File file = tmp.newFile(i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        activity = start(paths);
    }

    private void tap(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition returns only holders that are laid out, so the row is
        // scrolled to and the looper idled first; otherwise the call gives null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapBg(String id) {
        // Taps every row whose id matches, in repository order, so an index into BgRepository must
        // equal the adapter position. An unknown id taps nothing.
        List<BgItem> items = BgRepository.getBgItems();
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).id)) {
                tap(R.id.bg_recycleView, i);
            }
        }
    }

    private BatchBackgroundFragment panel() {
        return (BatchBackgroundFragment) c.findFragment(activity, BatchBackgroundFragment.class);
    }

    private void close(int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Advances the main looper by 500 ms, so that tasks posted with delays up to then run
        // before the panel is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int cardBackground(int index) {
        // Pixel (3,3) lies in the band above the fitted 60x30 photo, so it shows the background
        // rather than the photo.
        return drawCard((RecyclerView) activity.findViewById(R.id.speed_recyclerView), index).getPixel(3, 3);
    }

    @Test
    public void colourPaintsEveryCardAndCancelOrBackRestoresWhite() throws Exception {
        startEditor();
        tapBg("Color");
        tap(R.id.color_selector_recyclerview, 3); // after the white "none": black, grey, red
        assertEquals(0xFFF44336, cardBackground(0));
        assertEquals(0xFFF44336, cardBackground(1));
        close(R.id.btn_cancel);
        assertNull(panel());
        assertEquals(Color.WHITE, cardBackground(0));
        assertEquals(Color.WHITE, cardBackground(1));

        tapBg("Color");
        tap(R.id.color_selector_recyclerview, 1);
        assertEquals(Color.BLACK, cardBackground(1));
        // Back is the second way out. It is checked like cancel, with black picked this time.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(panel());
        assertEquals(Color.WHITE, cardBackground(1));
    }

    @Test
    public void appliedPatternStaysOnEveryCard() throws Exception {
        startEditor();
        tapBg("G1");
        // Row 1 of G1's list is expected to give pattern_basic_002, whose resource id ends each
        // item's pattern Uri.
        tap(R.id.color_selector_recyclerview, 1);
        close(R.id.btn_apply);
        assertNull(panel());
        for (GlItem item : GlItemUtils.getItems()) {
            assertEquals(GlItem.BG_TYPE_PATTERN, item.getBgType());
            assertTrue(item.getPatternUri().toString().endsWith("/" + R.drawable.pattern_basic_002));
        }
        assertEquals("G1", AppPreferences.getLastBgId(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // scaled bitmaps are drawn only by native graphics
    public void blurLevelRedrawsEachCardWithAnotherBlurOfItsPhoto() throws Exception {
        startEditor();
        tapBg("Blur");
        tapBg("Blur"); // the chosen Blur tapped again opens its level panel
        assertNotNull(panel());
        RecyclerView cards = activity.findViewById(R.id.speed_recyclerView);
        Bitmap before = drawCard(cards, 1);
        SeekBar seekBar = activity.findViewById(R.id.blur_lever_seekBar);
        // A touch at the last pixel lands at the seek bar's far end, and down plus up there set
        // the progress, which the assertion expects to be blur level 4.
        float x = seekBar.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, GlItemUtils.getItem(1).getBlurLevel());
        Bitmap after = drawCard(cards, 1);
        assertFalse(after.sameAs(before));
        // Samples near the left and right edges. The blurred copy keeps red on the left and blue
        // on the right, so the background follows each photo's own layout.
        int left = after.getPixel(1, 1);
        int right = after.getPixel(after.getWidth() - 2, 1);
        assertTrue(Color.red(left) > Color.blue(left) && Color.blue(right) > Color.red(right));
    }

    @Test
    public void pickedPictureIsBlurredBehindEveryCardUntilDeleted() throws Exception {
        startEditor();
        tapBg("Blur");
        tapBg("Blur");
        // The package manager is handed to TestPhotos.installGallery before the press, and the
        // press is then expected to start an ACTION_PICK activity for result.
        TestPhotos.installGallery(activity.getPackageManager());
        activity.findViewById(R.id.select_customBgImage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());

        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture comes back as a FileProvider content Uri. The assertions below expect a copy
        // at custom_background under the files directory, shared by both cards.
        Uri picked = FileProvider.getUriForFile(activity, "com.inshot.neonphotoeditor.fileprovider", picture);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> GlItemUtils.getItem(1).getCustomBgUri() != null);
        Uri copy = GlItemUtils.getItem(1).getCustomBgUri();
        assertEquals(new File(activity.getFilesDir(), "custom_background").getPath(), copy.getPath());
        assertEquals(copy, GlItemUtils.getItem(0).getCustomBgUri());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_image).getVisibility());

        activity.findViewById(R.id.image_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's click debounce re-arms here
        assertNull(GlItemUtils.getItem(0).getCustomBgUri());
        assertNull(GlItemUtils.getItem(1).getCustomBgUri());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_image).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pack's pictures are decoded by native graphics
    public void lockedPackPatternAsksToUnlockOnSave() throws Exception {
        // The server's address comes from getUrl and is saved under KEY_SERVER_URL before the
        // store is waited on.
        StoreServer server = new StoreServer().start(0);
        try {
            AppPreferences.getPreferences(activityContext()).edit()
                    .putString(StoreDataManager.KEY_SERVER_URL, server.getUrl()).commit();
            // Waits until the store lists bg_neon, so the background list built by startEditor can
            // include it.
            waitFor(() -> StoreDataManager.getInstance().getBgItem("bg_neon") != null);
            startEditor();
            tapBg("bg_neon"); // downloaded first, then the panel opens on its own
            // Both the fragment and its view must exist before its colour list can be tapped.
            waitFor(() -> panel() != null && panel().getView() != null);
            tap(R.id.color_selector_recyclerview, 0);
            activity.findViewById(R.id.btn_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(c.findFragment(activity, UnLockStickerFragment.class));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion still frees the server.
            server.stop();
        }
    }

    /**
     * The application context is used because the preferences are written before any activity
     * exists.
     */
    private static android.content.Context activityContext() {
        return CollageMakerApplication.getAppContext();
    }
}

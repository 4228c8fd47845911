/*
 * Checks the free editor's filter panel with native graphics, so pixels drawn from the editor's
 * view are real. Two solid-colour photos are loaded, the first is selected by a touch at its
 * centre, and filters are picked from the panel's list. After each change the test reads each
 * photo's centre pixel. It then saves the collage through FreeResultActivity and reads the same
 * relative spot in the saved file. idle advances the main looper 500 ms after each step so posted
 * redraws and fragment changes have run.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.FreeResultActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.TestPhotos;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The free editor's filter panel, opened from its bottom menu for the selected photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeFilterFragmentTest {
    /**
     * Holds the photos and the save folder; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImageFreeActivity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * DOWN and UP with one timestamp at the item's centre on the editor's item view, which selects
     * that item.
     */
    private void tap(FreeGraphicItem item) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getFreeItemView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    item.getCenterX(), item.getCenterY(), 0));
        }
        idle();
    }

    /**
     * Draws the whole item view into a new bitmap of the view's size and returns the colour at the
     * item's rounded centre, so the result reflects everything drawn at that spot.
     */
    private int pixel(FreeGraphicItem item) {
        View view = activity.getFreeItemView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(Math.round(item.getCenterX()), Math.round(item.getCenterY()));
    }

    /**
     * The list is looked up inside the filter fragment's view; position must already have a
     * laid-out view holder.
     */
    private void pick(int position) {
        RecyclerView list = c.findFragment(activity, FreeFilterFragment.class).getView()
                .findViewById(R.id.filter_recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void aFilterTurnsTheSelectedPhotoOnlyAndTheSavedCollageCarriesIt() throws Exception {
        // Mounted storage and the SavePath folder set below let the save step write a file the
        // test can find in saveDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saveDir = tmp.newFolder();
        // Clears items left in the static manager by earlier tests, so indices 0 and 1 are the two
        // photos loaded here.
        GraphicsItemManager.getInstance().clear();
        ArrayList<String> paths = TestPhotos.write(tmp.getRoot(), Color.rgb(200, 100, 50), Color.rgb(50, 100, 200));
        activity = Robolectric.buildActivity(ImageFreeActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup().get();
        AppPreferences.getPreferences(activity).edit().putString("SavePath", saveDir.getPath()).apply();
        // Waits up to 1500 rounds of 20 ms, about 30 s, for the editor to finish loading.
        for (int i = 0; i < 1500 && activity.isBusy(); i++) {
            Thread.sleep(20);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // past the click throttle
        FreeGraphicItem first = GraphicItemManager.getFreeItems().get(0);
        FreeGraphicItem second = GraphicItemManager.getFreeItems().get(1);
        // Taken before any filter, as the reference for the unselected photo staying unchanged.
        int blue = pixel(second);
        tap(first);
        activity.findViewById(R.id.btn_filter).performClick();
        idle();

        pick(1); // Mono: the selected photo turns grey, the other stays as it was
        // Mono makes all three channels of the selected photo equal, here 118.
        assertEquals(Color.rgb(118, 118, 118), pixel(first));
        assertEquals(blue, pixel(second));
        assertEquals("Mono", ((TextView) activity.findViewById(R.id.tv_filter_tip)).getText());
        // Position 0 brings back the exact source colour.
        pick(0); // the original
        assertEquals(Color.rgb(200, 100, 50), pixel(first));
        // Mono is applied again so the first photo carries it into the saved collage.
        pick(1);

        // another photo selected: the panel shows its filter, the first keeps Mono; back closes it
        tap(second);
        FreeFilterFragment panel = (FreeFilterFragment) c.findFragment(activity, FreeFilterFragment.class);
        RecyclerView list = panel.getView().findViewById(R.id.filter_recycler_view);
        // The panel's selection follows the newly selected photo, which has no filter, so it shows
        // 0.
        assertEquals(0, ((FilterAdapter) list.getAdapter()).getSelectedPosition());
        // Back closes the panel but keeps the first photo's Mono filter.
        activity.onBackPressed();
        idle();
        assertFalse(c.isFragmentShown(activity, FreeFilterFragment.class));
        assertEquals(Color.rgb(118, 118, 118), pixel(first));

        // The centre is kept as a fraction of the view's size because the saved image can differ
        // in size: a centre at 270 on a 1080-wide view is 0.25, which maps to pixel 500 of a
        // 2000-wide file.
        float x = first.getCenterX() / activity.getFreeItemView().getWidth();
        float y = first.getCenterY() / activity.getFreeItemView().getHeight();
        activity.findViewById(R.id.free_save).performClick();
        // The save button starts FreeResultActivity, which is built here from that intent.
        FreeResultActivity result = Robolectric.buildActivity(FreeResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The home button turning enabled is the done signal; waits up to about 30 s.
        for (int i = 0; i < 1500 && !result.findViewById(R.id.btn_home).isEnabled(); i++) {
            Thread.sleep(20);
            idle();
        }
        // saveDir is a fresh folder, so its first file is the saved collage.
        Bitmap saved = BitmapFactory.decodeFile(saveDir.listFiles()[0].getPath());
        int color = saved.getPixel(Math.round(x * saved.getWidth()), Math.round(y * saved.getHeight()));
        // Tolerances allow for scaling and encoding in the save: red within 3 of blue and green
        // within 6 of 118 still mean grey.
        assertEquals(Color.red(color), Color.blue(color), 3);
        assertEquals(118, Color.green(color), 6);
    }
}

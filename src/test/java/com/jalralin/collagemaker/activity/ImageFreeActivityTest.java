/*
 * Exercises ImageFreeActivity. It covers loading photos onto the canvas, selecting with a tap,
 * moving with a drag, turning with two fingers, the delete handle, flip, add, shadow, save and
 * back. Each test writes solid PNG photos to a temp folder, starts the editor with their paths,
 * and waits until it is no longer busy. Touches are converted from canvas points to window points
 * and dispatched through the decor view. Results are read from the shared item managers and the
 * activity's views and started intents. tearDown destroys the editor after each test.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemViewTest;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFreeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<ImageFreeActivity> controller;
    private ImageFreeActivity activity;
    /**
     * Counts waits across tests. Each wait idles one minute longer than the one before.
     */
    private static int sRuns;
    /**
     * Down time of the current gesture, kept so every later event of that gesture carries it.
     */
    private long downTime;

    @Before
    public void setUp() {
        GraphicsItemManager.getInstance().clear();
    }

    /** A finished editor leaves the event bus, so that later tests' events reach only theirs. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Solid photos whose red channel steps by 40 per photo, with green 100 and blue 200.
     */
    private ArrayList<String> photos(int count) throws Exception {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.rgb(40 * i, 100, 200);
        }
        return TestPhotos.write(folder.getRoot(), colors);
    }

    private void start(ArrayList<String> paths) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFreeActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        controller = Robolectric.buildActivity(ImageFreeActivity.class, intent).setup();
        activity = controller.get();
        waitLoaded();
    }

    private void waitLoaded() throws Exception {
        // Polls up to 250 times, 20 ms apart. It stops early if the activity finishes, which
        // happens when no photo can be read.
        for (int i = 0; i < 250 && activity.isBusy() && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The clock starts over in each test while the click throttle remembers earlier tests'
        // clicks: each test's clicks come later than those.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++sRuns));
    }

    private List<FreeGraphicItem> items() {
        return GraphicItemManager.getFreeItems();
    }

    /** A touch at canvas points, sent through the window as a finger's is. */
    private void touch(int action, float... xy) {
        int[] at = new int[2];
        // The canvas's offset in the window is passed along, so points given on the canvas land on
        // it when dispatched from the decor view.
        activity.getFreeItemView().getLocationInWindow(at);
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = FreeItemViewTest.event(downTime, action, at[0], at[1], xy);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event is recycled once dispatched.
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the first photo; the first touches warm the view up, so the tap is timed as a tap. */
    private FreeGraphicItem tapFirst() {
        FreeGraphicItem item = items().get(0);
        tap(item.getCenterX(), item.getCenterY());
        // A tap at (1, 1) clears the selection, which the next line asserts.
        tap(1, 1);
        assertEquals(null, GraphicsItemManager.getInstance().getSelectedItem());
        tap(item.getCenterX(), item.getCenterY());
        shadowOf(Looper.getMainLooper()).idle(); // the item menu is laid out
        return item;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void threePhotosLoadOntoTheCanvasAndAMissingOneIsLeftOut() throws Exception {
        ArrayList<String> paths = photos(3);
        String gone = new File(folder.getRoot(), "gone.png").getPath();
        // The missing file is inserted between readable ones. start gets a copy, so paths still
        // holds it for the check below.
        paths.add(1, gone);
        start(new ArrayList<>(paths));
        assertEquals(3, items().size());
        // The canvas view is added into canvasLayout.
        assertSame(view(R.id.canvasLayout), activity.getFreeItemView().getParent());
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        assertEquals(3, FreeItemManager.getInstance().getPaths().size());
        assertFalse(FreeItemManager.getInstance().getPaths().contains(gone));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy decoder reads any file
    public void withNoReadablePhotoTheEditorGoesBackToTheSelector() throws Exception {
        File bad = folder.newFile("bad.jpg");
        // Text bytes that no image decoder accepts.
        Files.write(bad.toPath(), "not a picture".getBytes());
        start(new ArrayList<>(List.of(bad.getPath())));
        assertEquals(ImageSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapSelectsAPhotoAndShowsItsMenuDragMovesItAndTwoFingersTurnIt() throws Exception {
        start(photos(3));
        FreeGraphicItem item = items().get(0);
        tapFirst();
        assertSame(item, GraphicItemManager.getSelectedFreeItem());
        assertEquals(View.VISIBLE, view(R.id.free_menu_layout).getVisibility());

        float x = item.getCenterX();
        float y = item.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 15, y + 10);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_UP, x + 30, y + 20);
        // A drag moves the item by exactly the finger's offset.
        assertEquals(x + 30, item.getCenterX(), 0.01);
        assertEquals(y + 20, item.getCenterY(), 0.01);

        x += 30;
        y += 20;
        // Two fingers 20px either side of the centre turn 40 degrees clockwise.
        touch(MotionEvent.ACTION_DOWN, x + 20, y);
        // Second finger down: pointer index 1 is packed into the action's index bits, which start
        // at bit 8.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x + 20, y, x - 20, y);
        // The fingers are turned 5 degrees: 20·cos 5° is about 19.92 and 20·sin 5° about 1.74. The
        // next move turns them to 40 degrees (15.32, 12.86). The expected angle is -35, the 35
        // degrees between the two moves, stored with a negative sign.
        touch(MotionEvent.ACTION_MOVE, x + 19.92f, y + 1.74f, x - 19.92f, y - 1.74f);
        touch(MotionEvent.ACTION_MOVE, x + 15.32f, y + 12.86f, x - 15.32f, y - 12.86f);
        touch(MotionEvent.ACTION_UP, x + 15.32f, y + 12.86f);
        assertEquals(-35, item.angle, 0.5);
    }

    @Test
    public void deleteHandleRemovesThePhotoAndEnablesAddAgain() throws Exception {
        // With 15 photos loaded, the add button starts disabled.
        start(photos(15));
        View add = view(R.id.btn_add);
        assertFalse(add.isEnabled());
        FreeGraphicItem item = tapFirst();
        // A frame is drawn, which places the handles.
        activity.getFreeItemView().draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
        // The tap lands half a border width outside the first corner (vertices[0], vertices[1]),
        // where the delete handle is drawn.
        float half = item.getBorderWidth() / 2;
        tap(item.vertices[0] - half, item.vertices[1] - half);
        assertEquals(14, items().size());
        assertFalse(items().contains(item));
        assertEquals(14, FreeItemManager.getInstance().getPaths().size());
        // Going from 15 to 14 photos enables add again.
        assertTrue(add.isEnabled());
    }

    @Test
    public void flipEntryMirrorsTheSelectedPhoto() throws Exception {
        start(photos(2));
        FreeGraphicItem item = tapFirst();
        float[] values = new float[9];
        view(R.id.btn_flip_h).performClick();
        item.getTransformMatrix().getValues(values);
        assertTrue(item.isFlipHorizontal());
        // A negative x scale with a positive y scale mirrors the photo horizontally only.
        assertTrue(values[Matrix.MSCALE_X] < 0);
        assertTrue(values[Matrix.MSCALE_Y] > 0);
    }

    @Test
    public void addOpensTheSelectorForMorePhotosAndTakesThemBack() throws Exception {
        start(photos(3));
        view(R.id.btn_add).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        // FREE_COUNT carries the number of photos already on the canvas.
        assertEquals(3, request.getIntExtra("FREE_COUNT", 0));
        Intent data = new Intent().putStringArrayListExtra("ADD_PATHS", photos(5));
        // The result reaches the editor only for the request code it asked with, 16.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        waitLoaded();
        // The 3 existing photos plus the 5 returned make 8.
        assertEquals(8, items().size());
        assertEquals(8, FreeItemManager.getInstance().getPaths().size());
    }

    @Test
    public void shadowButtonTogglesTheShadow() throws Exception {
        start(photos(2));
        // The shadow starts enabled, and one click turns it off.
        assertTrue(FreeItemManager.getInstance().isShadowEnabled());
        view(R.id.free_shadow).performClick();
        assertFalse(FreeItemManager.getInstance().isShadowEnabled());
    }

    @Test
    public void saveOpensTheResultWithTheCanvasSizeAndPaths() throws Exception {
        ArrayList<String> paths = photos(2);
        start(new ArrayList<>(paths));
        View canvas = activity.getFreeItemView();
        // The canvas layout size must reach the result screen unchanged. The save width is 720
        // regardless of it.
        int width = canvas.getLayoutParams().width;
        int height = canvas.getLayoutParams().height;
        view(R.id.free_save).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(paths, intent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertEquals(width, intent.getIntExtra("LAYOUT_WIDTH", 0));
        assertEquals(height, intent.getIntExtra("LAYOUT_HEIGHT", 0));
        assertEquals(720, intent.getIntExtra("FREE_SAVE_WIDTH", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheItemMenuFirstThenReturnsToTheSelector() throws Exception {
        start(photos(2));
        tapFirst();
        // The first back only closes the item menu and clears the selection. The second back
        // returns to the selector and finishes the editor.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.free_menu_layout).getVisibility());
        assertEquals(null, GraphicItemManager.getSelectedFreeItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(ImageSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives three panels of the free editor through Robolectric activities. The crop panel is reached
 * from the item menu, and the text and sticker panels from the bottom buttons. Each activity
 * started through start is kept and torn down after the test. The shared item manager singleton is
 * cleared before each test. Touches are sent straight to a view as synthetic MotionEvents, and
 * results are read back from the item managers' lists.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextGraphicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/** The crop screen, the text panel and the sticker panel, worked from the free editor. */
@RunWith(RobolectricTestRunner.class)
public class FreeEditorPanelsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every controller built by start, so tearDown can pause, stop and destroy each activity the
     * test opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Counts starts across tests in this class. Each start idles one minute longer than the one
     * before.
     */
    private static int sRuns;

    @Before
    public void setUp() {
        // The item manager is a singleton, so items left by an earlier test would otherwise show
        // up in items().
        GraphicsItemManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * After setup, an ImageFreeActivity is polled while isBusy, up to 250 times 20 ms apart (about
     * 5 seconds), so its photos are loaded. Other activities skip the wait.
     */
    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        for (int i = 0; i < 250 && controller.get() instanceof ImageFreeActivity
                && ((ImageFreeActivity) controller.get()).isBusy(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each test's clicks come later than the earlier tests' for the click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++sRuns));
        return controller.get();
    }

    /**
     * Writes a blank width by height PNG to a new temp file and opens the editor with that one
     * path.
     */
    private ImageFreeActivity startEditor(int width, int height) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        return start(ImageFreeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ImageFreeActivity.class).putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths));
    }

    /**
     * Down time and event time are both now, and meta state is 0. The event goes to the view
     * itself, not through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A down, one move to the midpoint, one move to the target, then up. For example, dragging
     * from (100, 50) to (60, 50) passes through (80, 50).
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Filters the singleton's item list by runtime class, keeping the list order.
     */
    private static List<GraphicsItem> items(Class<?> cls) {
        List<GraphicsItem> found = new ArrayList<>();
        for (GraphicsItem item : GraphicsItemManager.getInstance().items) {
            if (cls.isInstance(item)) {
                found.add(item);
            }
        }
        return found;
    }

    @Test
    public void cropApplyHalvesThePhotoOnTheCanvasWhenTheFrameIsHalfAsWide() throws Exception {
        ImageFreeActivity editor = startEditor(60, 40);
        // The size before cropping, compared after the editor is rebuilt.
        FreeGraphicItem photo = GraphicItemManager.getFreeItems().get(0);
        float width = photo.getItemWidth();
        float height = photo.getItemHeight();
        GraphicsItemManager.getInstance().setSelectedItem(photo);
        editor.findViewById(R.id.btn_menu_crop).performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());

        // The right corners are dragged to the middle of the photo.
        ImageCropActivity crop = start(ImageCropActivity.class, cropIntent);
        View frame = crop.findViewById(R.id.crop_view);
        float cx = frame.getWidth() / 2f;
        // The right edge is inset 24 dp, converted with the display density. The bottom is the
        // frame's vertical centre plus two thirds of the half-width, which for the 3:2 photo gives
        // the half-height when the photo spans the frame less that inset. For example, with a
        // frame 320 wide and density 1: right is 296, cx is 160, and bottom is height/2 + 90.7.
        float right = frame.getWidth() - 24 * frame.getResources().getDisplayMetrics().density;
        float bottom = frame.getHeight() / 2f + (right - cx) * 2 / 3;
        // Moving that corner to the horizontal centre at the same height halves the crop width and
        // keeps its height.
        drag(frame, right, bottom, cx, bottom);
        crop.findViewById(R.id.crop_apply).performClick();

        Intent back = shadowOf(crop).getNextStartedActivity();
        // Apply starts the editor again as a new activity, flagged as coming from crop.
        assertTrue(back.getBooleanExtra(ImageFreeActivity.FROM_CROP, false));
        start(ImageFreeActivity.class, back);
        photo = GraphicItemManager.getFreeItems().get(0);
        // Within one pixel, the photo on the canvas is half as wide and as tall as before.
        assertEquals(width / 2, photo.getItemWidth(), 1);
        assertEquals(height, photo.getItemHeight(), 1);
    }

    @Test
    public void typedTextIsDrawnOnTheCanvasAndAnEmptyTextAddsNone() throws Exception {
        ImageFreeActivity editor = startEditor(60, 40);
        editor.findViewById(R.id.btn_text).performClick();
        // Idling lets the text panel show its input field.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = editor.findViewById(R.id.edittext_input);
        assertEquals(View.VISIBLE, field.getVisibility());

        field.setText("Hi");
        // Typing adds the text item at once, before Done is pressed.
        assertEquals(1, items(TextGraphicItem.class).size());
        final StringBuilder drawn = new StringBuilder();
        // The canvas records every string passed to drawText or drawTextRun. Either path may draw
        // the item's text, so both are captured, and nothing else is drawn.
        editor.getFreeItemView().draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text.subSequence(start, end));
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                    float x, float y, boolean isRtl, Paint paint) {
                drawn.append(text, index, count);
            }
        });
        assertEquals("Hi", drawn.toString());

        // A text of only whitespace removes the item rather than keeping an empty one.
        field.setText(" ");
        assertEquals(0, items(TextGraphicItem.class).size());
        editor.findViewById(R.id.text_done).performClick();
        // One second of idle time lets the delayed hiding of the panel run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, field.getVisibility());
    }

    @Test
    public void aTappedStickerIsAddedAndMovesLikeAnItem() throws Exception {
        ImageFreeActivity editor = startEditor(60, 40);
        editor.findViewById(R.id.btn_sticker).performClick();
        // The idle lets the sticker grid lay out. Before layout, findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = editor.findViewById(R.id.sticker_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        List<GraphicsItem> stickers = items(StickerItem.class);
        assertEquals(1, stickers.size());
        GraphicsItem sticker = stickers.get(0);
        View canvas = editor.getFreeItemView();
        // A tapped sticker is placed at the horizontal centre of the canvas.
        assertEquals(canvas.getWidth() / 2f, sticker.getCenterX(), 1);
        // Drags from the sticker's centre by 20 right and 10 down. The check is on x only, which
        // must move by 20.
        drag(canvas, sticker.getCenterX(), sticker.getCenterY(), sticker.getCenterX() + 20, sticker.getCenterY() + 10);
        assertEquals(canvas.getWidth() / 2f + 20, sticker.getCenterX(), 1);
    }
}

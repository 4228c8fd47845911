/*
 * Tests the free editor's background, ratio and border panel, drawing with native graphics except
 * in the apply test, which uses LEGACY. setUp resets the static item manager, the ratio and the
 * container item; openPanel opens an editor on a red and a blue photo and presses a bottom-menu
 * button; tearDown destroys that editor. Tab views are found by fragment tag: panel looks inside
 * the host fragment's child manager, detail at the activity level. Assertions read pixels drawn
 * from the editor view, the container item's background fields, or a BackgroundEvent caught by
 * registering the test on the default EventBus.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.TestPhotos;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemBase;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemData;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;

import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The background/ratio/border panel of the free editor, opened from its bottom menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePanelsTest {
    /**
     * Holds the two photos, and in the custom-picture test the save folder; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static, so each openPanel call advances the clock one minute more than the previous call in
     * this class: 1, 2, 3 minutes and so on.
     */
    private static int sRuns;
    private ActivityController<ImageFreeActivity> controller;
    private ImageFreeActivity activity;
    /**
     * Set only while the test is registered on the bus, which the apply test alone does.
     */
    private BackgroundEvent lastEvent;

    /**
     * With no thread mode given, EventBus delivers on the posting thread.
     */
    @Subscribe
    public void onEvent(BackgroundEvent event) {
        lastEvent = event;
    }

    @Before
    public void setUp() {
        // Clears state held in singletons so one test's photos, ratio or background cannot leak
        // into the next; FreeItemData.load() supplies the container item's starting values.
        GraphicsItemManager.getInstance().clear();
        FreeItemManager.getInstance().setRatio(0);
        FreeItemManager.getInstance().getContainerItem().copyFrom(FreeItemData.load());
    }

    @After
    public void tearDown() {
        // controller is set by openPanel, which every test here calls.
        controller.pause().stop().destroy();
    }

    // the editor with a red and a blue photo, and the panel opened by the bottom menu's button
    private void openPanel() throws Exception {
        openPanel(R.id.btn_bg);
    }

    /**
     * button picks which tab opens; the loading wait is up to 250 rounds of 20 ms, about 5 s.
     */
    private void openPanel(int button) throws Exception {
        ArrayList<String> paths = TestPhotos.write(tmp.getRoot(), Color.RED, Color.BLUE);
        controller = Robolectric.buildActivity(ImageFreeActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup();
        activity = controller.get();
        for (int i = 0; i < 250 && activity.isBusy(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++sRuns)); // past the click throttle
        activity.findViewById(button).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View panel(Class<? extends Fragment> cls) {
        // The tabs are child fragments of FreeBgRatioBorderFragment, each tagged with its own
        // class name.
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(FreeBgRatioBorderFragment.class.getName());
        return host.getChildFragmentManager().findFragmentByTag(cls.getName()).getView();
    }

    private View detail() {
        // FreeBackgroundFragment is added to the activity's manager, not to the host's children.
        return activity.getSupportFragmentManager().findFragmentByTag(FreeBackgroundFragment.class.getName()).getView();
    }

    /**
     * Measuring exactly 3000x200 and laying out gives enough room that the requested position, up
     * to 13 here, has a view holder.
     */
    private static void clickItem(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private int pixel(float x, float y) {
        View view = activity.getFreeItemView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(Math.round(x), Math.round(y));
    }

    @Test
    public void squareRatioThenCancel() throws Exception {
        openPanel();
        activity.findViewById(R.id.free_ratio).performClick();
        idle();
        View canvas = activity.getFreeItemView();
        int width = canvas.getWidth(), height = canvas.getHeight();
        // The canvas is not square to begin with, so 1:1 is a real change.
        assertNotEquals(width, height);
        clickItem(panel(FreeRatioFragment.class), R.id.ratio_recyclerView, 1); // 1:1
        // 1:1 shrinks the longer side to the shorter: a 1080x1500 canvas becomes 1080x1080.
        assertEquals(Math.min(width, height), canvas.getWidth());
        assertEquals(canvas.getWidth(), canvas.getHeight());
        // Cancel restores both original sides.
        panel(FreeRatioFragment.class).findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(width, canvas.getWidth());
        assertEquals(height, canvas.getHeight());
    }

    @Test
    public void theMenusBorderButtonOpensTheBorderTabWhoseSpacingWidensTheFrame() throws Exception {
        openPanel(R.id.btn_border);
        SeekBar space = panel(FreeBorderFragment.class).findViewById(R.id.space_seekbar);
        assertTrue(space.isEnabled());
        RectF red = GraphicItemManager.getFreeItems().get(0).getBoundRect();
        // A point just outside the red photo's right edge, level with its centre.
        float x = red.right + 8, y = red.centerY(); // 8 pixels right of the red photo
        // At spacing 0 the point shows the red photo's blurred background (low green); at 100 it
        // falls on the white frame (green above 200).
        space.setProgress(0);
        assertTrue(Color.green(pixel(x, y)) < 100); // the red photo's blur behind
        space.setProgress(100);
        assertTrue(Color.green(pixel(x, y)) > 200); // the white frame
    }

    @Test
    public void colourShowsBehindThePhotos() throws Exception {
        openPanel();
        clickItem(panel(FreeBgListFragment.class), R.id.bg_recycleView, 5); // Color
        clickItem(detail(), R.id.color_selector_recyclerview, 2); // #F44336
        FreeGraphicItem red = GraphicItemManager.getFreeItems().get(0);
        // Pixel (2, 2) lies outside both photos, so it shows the background colour while the
        // photo's centre stays pure red.
        assertEquals(Color.parseColor("#F44336"), pixel(2, 2));
        assertEquals(Color.RED, pixel(red.getCenterX(), red.getCenterY()));
    }

    @Test
    public void lockedPaletteColourAsksToUnlock() throws Exception {
        openPanel();
        clickItem(panel(FreeBgListFragment.class), R.id.bg_recycleView, 5);
        FreeItemBase background = FreeItemManager.getInstance().getContainerItem();
        int before = background.getBgColor();
        // The locked colour leaves the container's background colour unchanged and shows the
        // unlock page instead.
        clickItem(detail(), R.id.color_selector_recyclerview, 13); // a Morandi colour
        assertEquals(before, background.getBgColor());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(UnLockStickerFragment.class.getName()).isVisible());
    }

    @Test
    public void blurredPhotoShowsBehind() throws Exception {
        openPanel();
        clickItem(panel(FreeBgListFragment.class), R.id.bg_recycleView, 3); // Blur, the one in use
        clickItem(detail(), R.id.recyclerView_gallery_thumbnail, 2); // the blue photo
        // The corner shows the blue photo's blur: strong blue, little red.
        int color = pixel(2, 2);
        assertTrue(Color.blue(color) > 200 && Color.red(color) < 50);
    }

    @Test
    public void aCustomPictureThatCannotBeReadHidesTheLoadingWithAHint() throws Exception {
        // Storage is marked mounted and SavePath set before the editor opens; installGallery makes
        // the Custom entry's ACTION_PICK resolve so the request is recorded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SavePath", tmp.newFolder().getPath()).commit();
        TestPhotos.installGallery(RuntimeEnvironment.getApplication().getPackageManager());
        openPanel();
        clickItem(panel(FreeBgListFragment.class), R.id.bg_recycleView, 2); // Custom
        // The recorded pick is answered with a content URI no provider serves, so opening it
        // fails.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nowhere/1")));
        for (int i = 0; i < 250 && activity.isBusy(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the failure the loading view is gone and the open-failed toast is the latest one.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(activity.getString(R.string.open_image_failed_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void applyPostsTheEventAndCancelPutsTheOldBackgroundBack() throws Exception {
        // Registered before the panel opens so the apply event is caught.
        EventBus.getDefault().register(this);
        openPanel();
        FreeItemBase background = FreeItemManager.getInstance().getContainerItem();
        clickItem(panel(FreeBgListFragment.class), R.id.bg_recycleView, 5);
        clickItem(detail(), R.id.color_selector_recyclerview, 2);
        detail().findViewById(R.id.btn_apply).performClick();
        idle();
        // Apply posts an applied event and leaves "Color" as the container's background id.
        assertTrue(lastEvent.isApplied());
        assertEquals("Color", background.getBgId());
        clickItem(panel(FreeBgListFragment.class), R.id.bg_recycleView, 5);
        clickItem(detail(), R.id.color_selector_recyclerview, 1);
        // Picking another colour previews it on the container item at once, before apply.
        assertEquals(Color.parseColor("#9E9E9E"), background.getBgColor());
        detail().findViewById(R.id.btn_cancel).performClick();
        idle();
        // Cancel restores the last applied colour and removes the detail fragment.
        assertEquals(Color.parseColor("#F44336"), background.getBgColor());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FreeBackgroundFragment.class.getName()));
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Checks the free editor's save screen. setUp writes a red and a blue 60x60 photo and points the
 * save path preference at a folder. saveFromEditor loads both photos in the editor, records where
 * each one sits, adds a green background and a yellow sticker, and starts the save. It then opens
 * FreeResultActivity from the intent the editor fired and waits until its home button turns
 * enabled. The tests read the written image, the shown views, the share row, the failure dialog,
 * and the editor reopened by back.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeResultActivityTest {
    private final android.content.Context context = RuntimeEnvironment.getApplication();
    /**
     * Save target under the app's files folder, created in setUp.
     */
    private final File saveDir = new File(context.getFilesDir(), "saved");
    private final ArrayList<String> paths = new ArrayList<>();
    /** Where the red and the blue photo and the yellow sticker sat on the canvas, and its width. */
    private final float[] centers = new float[6];
    /**
     * Width of the editor's canvas layout, used to scale canvas points onto the 720-pixel output.
     */
    private int layoutWidth;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted for the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GraphicsItemManager.getInstance().clear();
        // Both managers are singletons, so they are emptied before each test.
        FreeItemManager.clear();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            // Solid opaque 60x60 bitmaps: photo0 is red and photo1 is blue.
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(context.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        saveDir.mkdirs();
        // apply() updates the in-memory preferences at once, which is enough for the same process
        // to read them.
        AppPreferences.getPreferences(context).edit().putString("SavePath", saveDir.getPath()).apply();
    }

    /**
     * Polls busy up to 1500 times, 20 ms apart (about 30 seconds), idling the main looper each
     * time so posted results arrive.
     */
    private static void waitWhile(java.util.concurrent.Callable<Boolean> busy) throws Exception {
        for (int i = 0; i < 1500 && busy.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Two photos loaded in the editor on a green background with a yellow sticker, then saved. */
    private FreeResultActivity saveFromEditor() throws Exception {
        Intent intent = new Intent(context, ImageFreeActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        final ActivityController<ImageFreeActivity> editor =
                Robolectric.buildActivity(ImageFreeActivity.class, intent).setup();
        waitWhile(() -> editor.get().isBusy());
        layoutWidth = editor.get().getFreeItemView().getLayoutParams().width;
        for (int i = 0; i < 2; i++) {
            FreeGraphicItem item = GraphicItemManager.getFreeItems().get(i);
            // The centres array holds x then y for each item: photos at indices 0 to 3 and the
            // sticker at indices 4 and 5.
            centers[2 * i] = item.getCenterX();
            centers[2 * i + 1] = item.getCenterY();
        }
        FreeItemManager.getInstance().getContainerItem().setBgColor(Color.GREEN);
        Bitmap yellow = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        StickerItem sticker = new StickerItem(yellow);
        // The sticker sits at the canvas's horizontal centre, at the first photo's height.
        centers[4] = layoutWidth / 2f;
        centers[5] = centers[1];
        sticker.place(centers[4], centers[5], 10);
        GraphicsItemManager.getInstance().addItem(sticker);

        // What the save button runs (its click throttle remembers other tests' clicks).
        editor.get().startSave();
        Intent save = shadowOf(editor.get()).getNextStartedActivity();
        // The editor is torn down before the result screen is built, so only the result activity
        // stays running.
        editor.pause().stop().destroy();
        final FreeResultActivity result = Robolectric.buildActivity(FreeResultActivity.class, save).setup().get();
        // The home button turns enabled once saving ends. The assert fails if the wait ran out
        // first.
        waitWhile(() -> !result.mBtnHome.isEnabled());
        assertTrue(result.mBtnHome.isEnabled());
        return result;
    }

    /**
     * Each channel must be within 29, which absorbs scaling and compression error.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 30
                && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    @Test
    public void saveWritesTheCollageShowsItAndSharesIt() throws Exception {
        String app = "com.example.share";
        ComponentName component = new ComponentName(app, app + ".Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);

        FreeResultActivity activity = saveFromEditor();
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        // The output is 720 wide whatever the canvas width. scale maps canvas points onto it: with
        // layoutWidth 360, scale is 2, so a centre at (100, 150) is read at (200, 300).
        assertEquals(720, result.getWidth());
        float scale = 720f / layoutWidth;
        int[] colors = {Color.RED, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 3; i++) {
            assertTrue(near(result.getPixel(Math.round(centers[2 * i] * scale),
                    Math.round(centers[2 * i + 1] * scale)), colors[i]));
        }
        // A point near the top middle must show the green background.
        assertTrue(near(result.getPixel(360, 5), Color.GREEN));
        assertEquals(View.VISIBLE, activity.mPreviewLayout.getVisibility());
        assertEquals(View.GONE, activity.mSaveHintLayout.getVisibility());
        assertEquals("100%", activity.mSaveCompleteTV.getText().toString());
        // A successful save raises the save count from 0 to 1.
        assertEquals(1, AppPreferences.getSaveCount(activity));
        // The written file is passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        // The dialog shown after the save is dismissed before the share row is used.
        ShadowDialog.getLatestDialog().dismiss();
        View share = activity.mShareRecyclerView.getChildAt(0);
        // Each share entry is tagged with the package name of its target app.
        assertEquals(app, share.getTag());
        assertTrue(share.isEnabled());
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        // The shared stream is a content URI for the saved file, from the package's
        // ".fileprovider" authority.
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                saved[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anUnwritableSaveFolderShowsTheFailureAndNoPreview() throws Exception {
        // An existing plain file as the save path cannot be written into as a folder.
        File notAFolder = new File(context.getFilesDir(), "file");
        notAFolder.createNewFile();
        AppPreferences.getPreferences(context).edit().putString("SavePath", notAFolder.getPath()).apply();

        FreeResultActivity activity = saveFromEditor();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith(activity.getString(R.string.save_image_failed_hint)));
        assertEquals(View.GONE, activity.mPreviewLayout.getVisibility());
        // A failed save leaves the count at 0.
        assertEquals(0, AppPreferences.getSaveCount(activity));
    }

    @Test
    public void backReturnsToTheEditorWithTheSamePhotos() throws Exception {
        FreeResultActivity activity = saveFromEditor();
        // Back finishes the result screen and starts the editor flagged as coming from the result
        // page.
        activity.mBtnBack.performClick();
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        final ImageFreeActivity editor = Robolectric.buildActivity(ImageFreeActivity.class, back).setup().get();
        waitWhile(() -> editor.isBusy());
        assertEquals(paths, FreeItemManager.getInstance().getPaths());
        for (int i = 0; i < 2; i++) {
            FreeGraphicItem item = GraphicItemManager.getFreeItems().get(i);
            assertEquals(paths.get(i), item.getItemInfo().getPath());
            // Each photo comes back at its recorded centre, within half a pixel.
            assertEquals(centers[2 * i], item.getCenterX(), 0.5);
            assertEquals(centers[2 * i + 1], item.getCenterY(), 0.5);
        }
    }
}

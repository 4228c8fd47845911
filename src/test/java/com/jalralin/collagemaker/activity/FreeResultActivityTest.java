package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeGraphicItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    private final File saveDir = new File(context.getFilesDir(), "saved");
    private final ArrayList<String> paths = new ArrayList<>();

    /** Two photos and a yellow sticker on a 400x300 green canvas: red left, blue right. */
    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GraphicsItemManager.getInstance().clear();
        FreeItemManager.clear();
        ArrayList<FreeItemInfo> infos = new ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(context.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
            FreeItemInfo info = new FreeItemInfo(file.getPath());
            infos.add(info);
            FreeGraphicItem item = new FreeGraphicItem(info, bitmap, 4);
            item.place(400, 300, 100 + 200 * i, 150, 120);
            GraphicsItemManager.getInstance().addItem(item);
        }
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.YELLOW);
        StickerItem stickerItem = new StickerItem(sticker);
        stickerItem.place(50, 250, 40);
        GraphicsItemManager.getInstance().addItem(stickerItem);
        FreeItemManager.getInstance().setPaths(paths);
        FreeItemManager.getInstance().setItems(infos);
        FreeItemManager.getInstance().getContainerItem().setBgColor(Color.GREEN);
        saveDir.mkdirs();
        AppPreferences.getPreferences(context).edit().putString("SavePath", saveDir.getPath()).apply();
    }

    private FreeResultActivity startAndSave() throws Exception {
        Intent intent = new Intent(context, FreeResultActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("LAYOUT_WIDTH", 400).putExtra("LAYOUT_HEIGHT", 300)
                .putExtra("FREE_SAVE_WIDTH", 800);
        FreeResultActivity activity = Robolectric.buildActivity(FreeResultActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !activity.mBtnHome.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.mBtnHome.isEnabled());
        return activity;
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 30
                && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    @Test
    public void saveWritesTheCollageShowsItAndSharesIt() throws Exception {
        String app = "com.example.share";
        ComponentName component = new ComponentName(app, app + ".Send");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);

        FreeResultActivity activity = startAndSave();
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(800, result.getWidth());
        assertEquals(600, result.getHeight());
        assertTrue(near(result.getPixel(200, 300), Color.RED));
        assertTrue(near(result.getPixel(600, 300), Color.BLUE));
        assertTrue(near(result.getPixel(400, 20), Color.GREEN));
        assertTrue(near(result.getPixel(100, 500), Color.YELLOW));
        assertEquals(View.VISIBLE, activity.mPreviewLayout.getVisibility());
        assertEquals(View.GONE, activity.mSaveHintLayout.getVisibility());
        assertEquals("100%", activity.mSaveCompleteTV.getText().toString());
        assertEquals(1, AppPreferences.getSaveCount(activity));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        ShadowDialog.getLatestDialog().dismiss();
        View share = activity.mShareRecyclerView.getChildAt(0);
        assertEquals(app, share.getTag());
        assertTrue(share.isEnabled());
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                saved[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anUnwritableSaveFolderShowsTheFailureAndNoPreview() throws Exception {
        File notAFolder = new File(context.getFilesDir(), "file");
        notAFolder.createNewFile();
        AppPreferences.getPreferences(context).edit().putString("SavePath", notAFolder.getPath()).apply();

        FreeResultActivity activity = startAndSave();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith(activity.getString(com.inshot.neonphotoeditor.R.string.save_image_failed_hint)));
        assertEquals(View.GONE, activity.mPreviewLayout.getVisibility());
        assertEquals(0, AppPreferences.getSaveCount(activity));
    }

    @Test
    public void backReturnsToTheEditorWithTheSamePhotos() throws Exception {
        FreeResultActivity activity = startAndSave();
        activity.mBtnBack.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalralin.collagemaker.activity.ImageFreeActivity", editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        assertEquals(paths, editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertEquals(paths, FreeItemManager.getInstance().getPaths());
        assertTrue(activity.isFinishing());
    }
}

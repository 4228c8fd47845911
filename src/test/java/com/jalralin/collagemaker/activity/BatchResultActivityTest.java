package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;
import com.jalralin.collagemaker.photoproc.glitems.GlItemSaver;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchResultActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ArrayList<String> paths;

    static String photo(TemporaryFolder tmp, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void waitWhileBusy() throws Exception {
        for (int i = 0; i < 500 && (GlItemManager.getInstance().isLoading() || GlItemSaver.getInstance().isSaving()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // two photos on yellow cards as the multi-fit editor hands them to its result screen
    private BatchResultActivity save(String saveDir) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        paths = new ArrayList<>();
        paths.add(photo(tmp, "a", Color.RED));
        paths.add(photo(tmp, "b", Color.BLUE));
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SavePath", saveDir).commit();
        GlItemManager.getInstance().loadImages(new Rect(0, 0, 100, 100), paths, 0f);
        waitWhileBusy();
        GlItemUtils.setBackgroundColor(Color.YELLOW);
        Intent intent = new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        BatchResultActivity result = Robolectric.buildActivity(BatchResultActivity.class, intent).setup().get();
        waitWhileBusy();
        return result;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void eachCardIsSavedAsJpegAndBackGoesToTheEditor() throws Exception {
        File dir = tmp.newFolder("saved");
        BatchResultActivity result = save(dir.getPath());

        File[] files = dir.listFiles();
        assertEquals(2, files.length);
        Arrays.sort(files);
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap jpeg = BitmapFactory.decodeFile(files[i].getPath());
            // the 60x30 photo on a square card at its full resolution
            assertEquals(60, jpeg.getWidth());
            assertEquals(60, jpeg.getHeight());
            assertTrue(near(Color.YELLOW, jpeg.getPixel(2, 2)));
            assertTrue(near(colors[i], jpeg.getPixel(30, 30)));
        }
        assertEquals(100f, ((CircularProgressView) result.findViewById(R.id.save_progressbar)).getProgress(), 0f);
        assertTrue(((TextView) result.findViewById(R.id.save)).getText().toString().contains("(2)"));

        result.onBackPressed();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals("com.jalralin.collagemaker.activity.BatchEditActivity", back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        assertEquals(paths, back.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }

    @Test
    public void aSaveFolderThatCannotBeWrittenShowsTheFailure() throws Exception {
        File notAFolder = tmp.newFile("file");
        BatchResultActivity result = save(new File(notAFolder, "saved").getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(result.getString(R.string.save_image_failed_hint)));
    }
}

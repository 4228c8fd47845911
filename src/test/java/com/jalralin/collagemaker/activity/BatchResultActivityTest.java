/*
 * Checks the batch save end to end. The save helper builds two solid photos, opens the batch
 * editor with them, and points the save folder preference at a chosen path. It then presses save
 * and starts the result screen from the intent the editor fired, waiting until the batch work
 * ends. One test reads back the written JPEGs and walks back to the editor. The other passes a
 * path that cannot be created and expects a failure dialog.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchResultActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ArrayList<String> paths;

    /**
     * Polls BatchUtils.isBusy up to 3000 times, 10 ms apart, which is about 30 seconds. Each pass
     * idles the main looper so callbacks posted by the background save run while the loop waits.
     */
    private BatchResultActivity save(String saveDir) throws Exception {
        paths = new ArrayList<>();
        paths.add(BatchEditActivityTest.photo(tmp, "a", Color.RED));
        paths.add(BatchEditActivityTest.photo(tmp, "b", Color.BLUE));
        BatchEditActivity editor = BatchEditActivityTest.start(paths);
        // The folder is stored with commit() so it is on disk before the save button reads it.
        AppPreferences.getPreferences(editor).edit().putString("SavePath", saveDir).commit();
        GlItemUtils.setBackgroundColor(Color.YELLOW);
        editor.findViewById(R.id.btn_save).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        BatchResultActivity result = Robolectric.buildActivity(BatchResultActivity.class, intent).setup().get();
        for (int i = 0; i < 3000 && BatchUtils.isBusy(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the save posted after isBusy turned false, such as the
        // progress and dialog updates.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Each channel must be within 15 of the expected value to absorb JPEG loss. For example, a red
     * channel of 241 against 255 passes (difference 14), but 239 fails.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void eachCardIsSavedAsJpegAndBackReturnsToTheEditor() throws Exception {
        File dir = tmp.newFolder("saved");
        BatchResultActivity result = save(dir.getPath());

        File[] files = dir.listFiles();
        assertEquals(2, files.length);
        // Sorting by path pairs each file with colors[i], so the files must sort in the same order
        // as paths.
        Arrays.sort(files);
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap jpeg = BitmapFactory.decodeFile(files[i].getPath());
            // the 60x30 photo on a square card at its full resolution
            assertEquals(60, jpeg.getWidth());
            assertEquals(60, jpeg.getHeight());
            // The corner pixel lies outside the photo band, so it must show the yellow background
            // set in save. The centre pixel lies inside the photo.
            assertTrue(near(Color.YELLOW, jpeg.getPixel(2, 2)));
            assertTrue(near(colors[i], jpeg.getPixel(30, 30)));
        }
        assertEquals(100f, ((CircularProgressView) result.findViewById(R.id.save_progressbar)).getProgress(), 0f);
        // The save label carries the number of saved cards in brackets.
        assertTrue(((TextView) result.findViewById(R.id.save)).getText().toString().contains("(2)"));

        // Back opens the editor again. The reopened editor must list both cards and restore the
        // same selected paths.
        result.onBackPressed();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(BatchEditActivity.class.getName(), back.getComponent().getClassName());
        BatchEditActivity editor = BatchEditActivityTest.start(back);
        RecyclerView list = editor.findViewById(R.id.speed_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(paths, GlItemUtils.getSelectedPaths());
    }

    @Test
    public void aSaveFolderThatCannotBeWrittenShowsTheFailure() throws Exception {
        // A regular file used as the parent means the "saved" folder can never be created, so
        // writing fails.
        File notAFolder = tmp.newFile("file");
        BatchResultActivity result = save(new File(notAFolder, "saved").getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(result.getString(R.string.save_image_failed_hint)));
    }
}

package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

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

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void applyKeepsTheFrameAsTheCropAndReopensTheEditor() throws Exception {
        File photo = folder.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FreeItemInfo info = new FreeItemInfo(photo.getAbsolutePath());
        FreeItemManager.getInstance().setItems(new ArrayList<>(Arrays.asList(info)));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("ORG_FILE_PATH", Uri.fromFile(photo).toString())
                .putExtra("EXTRA_KEY_LIST_PATHS", paths);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();

        // The right corners are dragged left to the middle of the photo.
        View view = crop.findViewById(R.id.crop_view);
        float cx = view.getWidth() / 2f;
        float right = cx + view.getWidth() / 2f - 24 * view.getResources().getDisplayMetrics().density;
        float bottom = view.getHeight() / 2f + (right - cx) / 2;
        touch(view, MotionEvent.ACTION_DOWN, right, bottom);
        touch(view, MotionEvent.ACTION_MOVE, cx, bottom);
        touch(view, MotionEvent.ACTION_UP, cx, bottom);
        crop.findViewById(R.id.crop_apply).performClick();

        RectF shown = new RectF(0, 0, 1, 1);
        info.getMatrix().mapRect(shown);
        assertEquals(2, shown.width(), 0.01);
        assertEquals(1, shown.height(), 0.01);
        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertEquals("com.jalralin.collagemaker.activity.ImageFreeActivity", editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("FROM_CROP", false));
        assertEquals(paths, editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }
}

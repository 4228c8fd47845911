package com.jalralin.collagemaker.activity.fragment.batchfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.glitems.GlItem;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The multi-fit background panel over two loaded cards whose photos are red left, blue right. */
@RunWith(RobolectricTestRunner.class)
public class BatchBackgroundFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppCompatActivity activity;

    @Before
    public void loadCards() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            new Canvas(photo).drawRect(new Rect(0, 0, 20, 40), paint(Color.RED));
            File file = tmp.newFile("photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        GlItemManager.getInstance().loadImages(new Rect(0, 0, 40, 40), paths, 0f);
        for (int i = 0; i < 200 && GlItemUtils.getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, GlItemUtils.getItemCount());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.full_screen_fragment_container);
        activity.setContentView(container);
    }

    @After
    public void releaseCards() {
        GlItemManager.getInstance().release();
    }

    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        return paint;
    }

    private BatchBackgroundFragment open(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("BG_MODE", mode);
        bundle.putString("BG_ID", mode == 1 ? "Color" : "Blur");
        c.a(activity, BatchBackgroundFragment.class, bundle, false, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (BatchBackgroundFragment) c.a(activity, BatchBackgroundFragment.class);
    }

    private static Bitmap background(GlItem item) {
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        item.getBackground().draw(new Canvas(out));
        return out;
    }

    private void clickColor(int position) {
        RecyclerView list = activity.findViewById(R.id.color_selector_recyclerview);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colourPaintsEveryCardAndCancelRestoresWhite() {
        GlItemUtils.setBackgroundColor(Color.WHITE);
        open(1);
        clickColor(3); // after the white "none" swatch: black, grey, red
        for (GlItem item : GlItemUtils.getItems()) {
            assertEquals(0xFFF44336, background(item).getPixel(20, 20));
        }
        activity.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (GlItem item : GlItemUtils.getItems()) {
            assertEquals(Color.WHITE, background(item).getPixel(20, 20));
        }
        assertNull(c.a(activity, BatchBackgroundFragment.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // scaled bitmaps are drawn only by native graphics
    public void blurLevelBlursEachPhotoBehindItsCard() {
        open(2);
        SeekBar seekBar = activity.findViewById(R.id.blur_lever_seekBar);
        float y = seekBar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, y, 0));
        assertEquals(4, GlItemUtils.getBlurLevel());
        Bitmap bg = background(GlItemUtils.getItem(1));
        int middle = bg.getPixel(20, 20);
        assertTrue(Color.red(middle) > 20 && Color.blue(middle) > 20);
        assertTrue(Color.red(bg.getPixel(1, 20)) > Color.blue(bg.getPixel(1, 20)));
        assertTrue(Color.blue(bg.getPixel(38, 20)) > Color.red(bg.getPixel(38, 20)));
    }

    @Test
    public void pickedPictureBlursBehindEveryCardAndDeleteRemovesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(2);
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        activity.findViewById(R.id.select_customBgImage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());

        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = FileProvider.getUriForFile(activity, "com.inshot.neonphotoeditor.fileprovider", picture);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        for (int i = 0; i < 200 && GlItemUtils.getItem(1).getCustomBgUri() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Uri copy = GlItemUtils.getItem(1).getCustomBgUri();
        assertEquals(new File(activity.getFilesDir(), "custom_background").getPath(), copy.getPath());
        assertEquals(copy, GlItemUtils.getItem(0).getCustomBgUri());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_image).getVisibility());

        activity.findViewById(R.id.image_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's click debounce re-arms here
        for (GlItem item : GlItemUtils.getItems()) {
            assertNull(item.getCustomBgUri());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_customBgImage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_image).getVisibility());
    }
}

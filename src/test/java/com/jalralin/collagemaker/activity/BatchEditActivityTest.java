/*
 * Starts the batch editor with paths to generated solid-colour photos and checks what it draws by
 * rendering card views into bitmaps under native graphics. The static helpers photo, start and
 * drawCard are shared with the background and filter tests. The first test follows one card
 * through fitting, a yellow background, the scale seek bar at 50, the Blur background, and a save
 * that hands the same paths to BatchResultActivity.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.BgItem;
import unnamed.ClickUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchEditActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a solid 60x30 PNG for this name and returns its absolute path.
     * TemporaryFolder.newFile throws if the name was already used in the same test.
     */
    static String photo(TemporaryFolder tmp, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static BatchEditActivity start(ArrayList<String> paths) throws Exception {
        return start(new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths));
    }

    static BatchEditActivity start(Intent intent) throws Exception {
        // a device with its storage mounted; the click throttle forgets clicks of earlier tests
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field clicks = ClickUtils.class.getDeclaredField("sLastClicks");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        BatchEditActivity activity = Robolectric.buildActivity(BatchEditActivity.class, intent).setup().get();
        // Polls up to 3000 times at 10 ms, about 30 seconds, while BatchUtils reports busy, idling
        // between checks. The idle after the loop runs anything posted at its end.
        for (int i = 0; i < 3000 && BatchUtils.isBusy(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getChildAt counts attached rows, so index matches the adapter position only while row 0 is
     * the first one shown. A card with zero width or height makes createBitmap throw.
     */
    static Bitmap drawCard(RecyclerView list, int index) {
        View card = list.getChildAt(index);
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void photosAreFittedOnCardsScaledBySeekBarAndSaved() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(tmp, "a", Color.RED));
        paths.add(photo(tmp, "b", Color.GREEN));
        paths.add(photo(tmp, "c", Color.BLUE));
        BatchEditActivity activity = start(paths);
        RecyclerView list = activity.findViewById(R.id.speed_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        // 60x30 photo fitted in the square card: full width, half height, centred on white
        Bitmap card = drawCard(list, 0);
        int w = card.getWidth();
        int h = card.getHeight();
        // At half the card's height and centred, the photo spans h/4 to 3h/4. For h = 400 that is
        // rows 100 to 300, so row 98 is white and row 102 red.
        assertEquals(Color.WHITE, card.getPixel(w / 2, h / 4 - 2));
        assertEquals(Color.RED, card.getPixel(w / 2, h / 4 + 2));
        assertEquals(Color.RED, card.getPixel(2, h / 2));

        // a colour background as the background panel applies it, then the seek bar dragged to 50
        GlItemUtils.setBackgroundColor(Color.YELLOW);
        PreviewManager.requestRender();
        SeekBar seekBar = activity.findViewById(R.id.batch_cards_seekBar);
        // The centre of the track between the paddings. A width of 200 with paddings of 16 gives x
        // = 16 + 168 / 2 = 100.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, seekBar.getProgress());

        // 50 maps to scale 0.5: the photo is drawn at 1 - 0.5 * (1 - 0.5) = 0.75 of the fitted size
        card = drawCard(list, 0);
        // At 0.75 of the width the photo leaves 0.125w on each side. For w = 400 its left edge is
        // at 50, so x 48 is yellow and x 52 red.
        float left = w * (1 - 0.75f) / 2;
        assertEquals(Color.YELLOW, card.getPixel((int) left - 2, h / 2));
        assertEquals(Color.RED, card.getPixel((int) left + 2, h / 2));
        // The height is 0.75 of h/2, so the top edge sits at h/2 - 0.1875h. For h = 400 that is
        // row 125, and row 123 shows yellow.
        assertEquals(Color.YELLOW, card.getPixel(w / 2, (int) (h / 2 - h * 0.75f / 4) - 2));

        // the Blur entry puts a blurred copy of each photo behind it: red reaches the corner
        RecyclerView bgList = activity.findViewById(R.id.bg_recycleView);
        // Only attached rows are searched, and each row's tag is read as its BgItem to find the
        // Blur entry by id.
        for (int i = 0; i < bgList.getChildCount(); i++) {
            if ("Blur".equals(((BgItem) bgList.getChildAt(i).getTag()).id)) {
                bgList.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, drawCard(list, 0).getPixel(2, 2));

        activity.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatchResultActivity.class.getName(), next.getComponent().getClassName());
        // List equality compares element by element, so the paths must arrive in the same order.
        assertEquals(paths, next.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPathsTheScreenGoesBackWithTheHint() throws Exception {
        BatchEditActivity activity = start(new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_images_hint), ShadowToast.getTextOfLatestToast());
    }
}

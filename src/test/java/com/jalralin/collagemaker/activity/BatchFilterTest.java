/*
 * Opens the batch editor's filter panel over one card per given colour and checks the filtered
 * output at each card's centre, which lies inside the fitted photo. The first test picks the
 * second listed filter and expects grey levels that survive back. The second serves a locked pack
 * from a StoreServer, waits for its filter to be drawn, and expects save to bring up
 * UnLockStickerFragment, whose Buy answers with the not-paid toast.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.fragment.batchfragment.BatchFilterFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragmentTest;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.server.StoreServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The multi-fit editor's filter panel: one filter drawn on every card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BatchEditActivity activity;

    /**
     * One photo per colour, named p0, p1 and so on. The filter button must bring up
     * BatchFilterFragment, whose list is returned for tapping.
     */
    private RecyclerView openFilters(int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            paths.add(BatchEditActivityTest.photo(tmp, "p" + i, colors[i]));
        }
        activity = BatchEditActivityTest.start(paths);
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((BatchFilterFragment) c.findFragment(activity, BatchFilterFragment.class)).getView()
                .findViewById(R.id.filter_recycler_view);
    }

    private int cardCentre(int index) {
        RecyclerView cards = activity.findViewById(R.id.speed_recyclerView);
        Bitmap card = BatchEditActivityTest.drawCard(cards, index);
        return card.getPixel(card.getWidth() / 2, card.getHeight() / 2);
    }

    @Test
    public void aFilterTapTurnsEveryCardAndBackKeepsIt() throws Exception {
        RecyclerView filters = openFilters(Color.rgb(200, 100, 50), Color.rgb(50, 100, 200));
        // Child 1 is the second attached row, which the tip assertion expects to be Mono.
        filters.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Mono: both photos grey, of their luminance
        assertEquals(118, grey(cardCentre(0)), 1);
        assertEquals(97, grey(cardCentre(1)), 1);
        assertEquals("Mono", ((TextView) activity.findViewById(R.id.tv_filter_tip)).getText());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(97, grey(cardCentre(1)), 1);
    }

    /** The grey level of a grey colour, -1 for another colour. */
    static int grey(int color) {
        // Red is returned only when all three channels are equal: 0xFF767676 gives 118, while any
        // tinted colour gives -1 and fails the grey assertions.
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color)
                ? Color.red(color) : -1;
    }

    @Test
    public void aLockedStoreFilterIsDownloadedShownAndStopsTheSave() throws Exception {
        StoreServer server = new StoreServer().start(0);
        try {
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                    .putString(StoreDataManager.KEY_SERVER_URL, server.getUrl()).commit();
            // Polls up to 3000 × 10 ms, about 30 seconds, until the store lists at least one
            // filter, idling the looper between checks.
            for (int i = 0; i < 3000 && StoreDataManager.getInstance().getFilterBeans().isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RecyclerView filters = openFilters(Color.WHITE);
            // after the 23 built-in filters, the locked pack filter_warm (one orange image)
            filters.scrollToPosition(23);
            shadowOf(Looper.getMainLooper()).idle();
            filters.findViewHolderForAdapterPosition(23).itemView.performClick();
            // The white card's centre changes only after the pack's filter is applied, so it is
            // polled under the same bound.
            for (int i = 0; i < 3000 && cardCentre(0) == Color.WHITE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0xFFFFA040, cardCentre(0));

            activity.findViewById(R.id.btn_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.isFragmentShown(activity, UnLockStickerFragment.class));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            // its pro page shows on top: a tap at Buy's centre reaches Buy
            activity.findViewById(R.id.a72).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            UnLockStickerFragmentTest.tapAt(activity, R.id.pro_buy);
            assertEquals(activity.getString(R.string.pro_not_paid), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally, so a failure still frees the server.
            server.stop();
        }
    }
}

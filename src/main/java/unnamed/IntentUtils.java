package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import java.util.ArrayList;
import java.util.List;

/** Intents for picking pictures, lists, and scrolling a list to an item. */
public class IntentUtils {

    /** The list is scrolled until the item sits in its middle. */
    public static final int SNAP_TO_CENTER = 2;

    public static <T> List<T> createList() {
        return new ArrayList<>();
    }

    public static Intent createIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }

    /**
     * Smoothly scrolls the list to the item; snap is one of LinearSmoothScroller's SNAP_TO_START,
     * SNAP_TO_END, SNAP_TO_ANY, or SNAP_TO_CENTER.
     */
    public static void smoothScrollToPosition(Context context, final int snap,
                                              LinearLayoutManager layoutManager, int position) {
        // A negative position scrolls nothing.
        if (position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                // The base class gets SNAP_TO_ANY for centre, because 2 is none of its own -1, 0
                // or 1.
                return snap == SNAP_TO_CENTER ? SNAP_TO_ANY : snap;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return getHorizontalSnapPreference();
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                if (snap == SNAP_TO_CENTER) {
                    // For a box of 0..1000 and a view at 100..300 this gives 500 - 200 = 300,
                    // which centres the view.
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}

/*
 * Checks the click throttle in ClickUtils, which tracks each key on its own. A second request for
 * a key within CLICK_WINDOW_MS is refused, and once the full window has passed the key is allowed
 * again. Time moves forward through Robolectric's main-looper clock, not by sleeping.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void secondClickInsideWindowIsDroppedAndOneAfterItIsTaken() {
        assertTrue(ClickUtils.isClickAllowed("sclick:button-click"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickUtils.CLICK_WINDOW_MS - 100));
        assertFalse(ClickUtils.isClickAllowed("sclick:button-click"));
        // Another key has a window of its own.
        assertTrue(ClickUtils.isClickAllowed("other"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // CLICK_WINDOW_MS - 100 plus 100 adds up to exactly the window, and that is already enough
        // to allow the click again.
        assertTrue(ClickUtils.isClickAllowed("sclick:button-click"));
    }
}

package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** A click throttle: a click is taken only when the last taken click under its key is old enough. */
public class ClickUtils {

    /**
     * Of two clicks under the same key less than 500 ms apart, only the first is taken.
     */
    public static final long CLICK_WINDOW_MS = 500;
    /**
     * Keys are never removed, so the map holds one entry for each key ever used.
     */
    private static final Map<String, Long> sLastClicks = new HashMap<>();

    public static synchronized boolean isClickAllowed(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLastClicks.get(key);
        // A remembered click later than now is from a clock that started over: it does not count.
        if (last != null && last <= now && now - last < CLICK_WINDOW_MS) {
            return false;
        }
        // Only taken clicks restart the window. Refused clicks do not extend it.
        sLastClicks.put(key, now);
        return true;
    }
}

package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** A click throttle: a click is taken only when the last taken click under its key is old enough. */
public class ClickUtils {

    public static final long CLICK_WINDOW_MS = 500;
    private static final Map<String, Long> sLastClicks = new HashMap<>();

    public static synchronized boolean isClickAllowed(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLastClicks.get(key);
        if (last != null && now - last < CLICK_WINDOW_MS) {
            return false;
        }
        sLastClicks.put(key, now);
        return true;
    }
}

package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * Analytics events and the time spent on a screen. No analytics service is linked: every event
 * goes to the device log under the tag "EventLogger".
 */
public class EventLogger {

    private static final String TAG = "EventLogger";
    /**
     * Only the last resumed screen is kept. Resuming another screen restarts the timing.
     */
    private static int sScreen;
    private static long sResumedAt;

    public static void log(String event) {
        Log.i(TAG, event);
    }

    /** Starts timing the given screen. */
    public static void resumeSession(int screen) {
        sScreen = screen;
        sResumedAt = SystemClock.elapsedRealtime();
    }

    /** Logs how long the screen last resumed was shown. */
    public static void pauseSession() {
        // Zero means no timing is running, so a second pause, or a pause without a resume, logs
        // nothing.
        if (sResumedAt > 0) {
            log("Session:" + sScreen + ":" + (SystemClock.elapsedRealtime() - sResumedAt) + "ms");
            sResumedAt = 0;
        }
    }
}

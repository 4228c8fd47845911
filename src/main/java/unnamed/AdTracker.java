package unnamed;

import android.content.Context;

/**
 * Ad events. No analytics service is linked: they go to the device log through EventLogger.
 */
public class AdTracker {

    private static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event) {
        // context is not used. The event is logged with an "Ad:" prefix, e.g. "click" becomes
        // "Ad:click".
        EventLogger.log("Ad:" + event);
    }
}

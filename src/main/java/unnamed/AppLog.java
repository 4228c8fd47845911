package unnamed;

import android.util.Log;

/**
 * The app's log. d/debug write at debug level, i/info/log/trace at info level; all take a tag
 * and a message.
 */
public class AppLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", so it logs like any other.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        // The aliases below only pass through to d or i.
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void trace(String tag, String msg) {
        i(tag, msg);
    }
}

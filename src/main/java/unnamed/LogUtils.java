package unnamed;

/** Logs a message followed by a value, for callers that pass them apart. */
public class LogUtils {

    public static void logValue(String msg, Object value, String tag) {
        // Plain concatenation, so a null value logs as "null".
        AppLog.d(tag, msg + value);
    }
}

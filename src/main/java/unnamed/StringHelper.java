package unnamed;

/**
 * Starts a StringBuilder for log lines.
 */
public class StringHelper {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}

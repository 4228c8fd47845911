/*
 * Concatenates values in order through a StringBuilder, so a null part appears as "null".
 */
package unnamed;

public final class StringUtils {

    private StringUtils() {
    }

    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}

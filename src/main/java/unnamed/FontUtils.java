package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces read from the app's fonts assets, each read once.
 */
public class FontUtils {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /** The typeface in assets/fonts/name; the default typeface when it cannot be read. */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = TYPEFACES.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                AppLog.log("FontUtils", "no font " + name + ": " + e);
                // A font that fails to load is kept as the default typeface, so it is not read
                // again. The lock guards the shared map.
                typeface = Typeface.DEFAULT;
            }
            TYPEFACES.put(name, typeface);
        }
        return typeface;
    }
}

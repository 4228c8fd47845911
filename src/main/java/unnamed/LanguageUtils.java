package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app's texts are shown in.
 */
public class LanguageUtils {

    /** The name of the current language in that language, e.g. "dansk" or "English". */
    public static String getLanguage(Context context) {
        // The first, preferred locale of the app's configuration; getLocales() needs API level 24.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getDisplayLanguage(locale);
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Values the store server hands out with its catalog (timeouts and the like), kept in the
 * "RemoteConfig" preferences; each read names the default used until the server has sent one.
 */
public class RemoteConfig {

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void update(Context context, JSONObject config) {
        if (config == null) {
            return;
        }
        SharedPreferences.Editor editor =
                context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is stored as an int; optInt turns a non-numeric value into 0 and cuts
            // decimals. Keys absent from config keep their stored values.
            editor.putInt(key, config.optInt(key));
        }
        // apply writes to disk later, but getInt in this process sees the new values at once.
        editor.apply();
    }
}

package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Registers saved pictures with the media store, so that galleries list them. */
public class MediaScanUtils {

    public static void scanFile(Context context, String path) {
        // The application context keeps the scan from holding an activity; every file is declared
        // a JPEG.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                new String[]{"image/jpeg"}, null);
    }
}

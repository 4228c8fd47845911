package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppDataPaths;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/** File paths and URIs of the pictures the screens open. */
public class UriUtils {

    public static boolean isFileExists(String path) {
        // Null or empty is false; a folder also counts as existing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A readable, non-empty file. */
    public static boolean isValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile rules out folders; an empty file counts as not valid.
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /** Drops the paths whose files are gone. */
    public static void validatePaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        // Removing through the iterator avoids ConcurrentModificationException; the list has to
        // support removal.
        for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
            if (!isFileExists(it.next())) {
                it.remove();
            }
        }
    }

    /** Whether the store pack (a filter, for example) has been downloaded: its folder is there. */
    public static boolean isDownloaded(String packageName) {
        // Plain concatenation: rootPath has to end in a separator.
        return new File(AppDataPaths.rootPath + "NeonPhotoEditor/store/" + packageName).isDirectory();
    }

    public static Uri fromPath(String path) {
        // path must not be null; new File(null) throws.
        return Uri.fromFile(new File(path));
    }

    /**
     * A URI that another app's provider wraps around a media URI (for example
     * content://com.google.android.apps.photos.contentprovider/0/1/content%3A%2F%2Fmedia%2F...)
     * is opened through the media URI inside it, which needs no grant from that app.
     */
    public static Uri convertUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        for (String segment : uri.getPathSegments()) {
            // getPathSegments decodes each segment, so the %3A%2F of the wrapped URI reads as
            // "://" again.
            if (segment.startsWith("content://")) {
                return Uri.parse(segment);
            }
        }
        // A URI with no wrapped content URI is returned unchanged.
        return uri;
    }
}

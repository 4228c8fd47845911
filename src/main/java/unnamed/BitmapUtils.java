package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Decoding, turning upright and releasing bitmaps, and the file behind a picture's URI. */
public class BitmapUtils {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return isValid(bitmap);
    }

    public static boolean isBitmapDrawable(Drawable drawable) {
        return drawable instanceof BitmapDrawable && isValid(((BitmapDrawable) drawable).getBitmap());
    }

    public static void recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still covers width x height,
     * so that a big photo is never decoded whole for a small view.
     */
    public static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the bounds only. No pixels are decoded; only outWidth and outHeight are filled.
        BitmapFactory.decodeFile(path, options);
        // A file that is unreadable or not an image has no size, so the result is null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // For example, 4000x3000 for 1000x700: a factor of 2 gives 2000x1500 and 4 gives 1000x750,
        // but 8 would give 500 < 1000, so the factor is 4. A width or height of 0 or less decodes
        // at full size.
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The clockwise turn, in degrees, that the file's EXIF orientation asks for. */
    public static int getOrientation(String path) {
        try {
            // Gives 0, 90, 180 or 270. A missing or unreadable file counts as upright.
            return new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by degrees; the source is left as it is. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Returns the same object when no turn is needed, so a caller that recycles the source
        // must first check that the result differs.
        if (!isValid(bitmap) || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The true argument asks for filtering while the matrix is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The file path of a picture URI: the file itself for file URIs, the media store's path for
     * media URIs, and otherwise a copy of its content in the app's cache. Null if it cannot be
     * read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path, so no query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The DATA column may be missing, null or point to a file that cannot be read. Each of
        // these cases falls through to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Not a media URI: copied below.
        }
        // The same URI always maps to the same cache file, which is overwritten on each call.
        File copy = new File(context.getCacheDir(), "picked_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open, read or write the content gives null.
            return null;
        }
    }
}

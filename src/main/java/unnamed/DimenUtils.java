package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

/** Sizes in pixels from dp and the display, and resource URIs. */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        // The result is rounded, not truncated. For example, 3 dp at density 2.625 is 7.875, which
        // gives 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** The system status bar height, or 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** An android.resource:// URI for a resource of this app, loadable like any image URI. */
    public static Uri resourceIdToUri(Context context, int resId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }
}

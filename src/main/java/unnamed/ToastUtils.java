package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Short messages to the user, the save-folder check, and sharing saved pictures. */
public class ToastUtils {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /** duration: Toast.LENGTH_SHORT or LENGTH_LONG, or milliseconds (3000 and up show long). */
    public static void show(String text, int duration) {
        show(text, duration, -1);
    }

    /** As show(text, duration), yOffset pixels above the bottom; -1 keeps the system place. */
    public static void show(String text, int duration, int yOffset) {
        // Anything else below 3000 shows short, LENGTH_SHORT (0) and 2000 included.
        boolean isLong = duration == Toast.LENGTH_LONG || duration >= 3000;
        // The application context lets a toast be shown with no activity at hand.
        Toast toast = Toast.makeText(CollageMakerApplication.getAppContext(), text,
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // 0 is a real offset; only negative values keep the system's place.
        if (yOffset >= 0) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
        toast.show();
    }

    /** Whether pictures can be saved in the save folder; if not, the user is told so. */
    public static boolean checkStoragePath(Activity activity) {
        File dir = new File(AppPreferences.getSavePath(activity));
        // A missing folder and a read-only one both fail.
        if (dir.isDirectory() && dir.canWrite()) {
            return true;
        }
        show(activity.getString(R.string.save_folder_unwritable_hint), Toast.LENGTH_LONG);
        return false;
    }

    /** Sends the pictures to Instagram, or through the chooser where Instagram is not installed. */
    public static void shareToInstagram(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getShareUri(activity, new File(path)));
        }
        // One picture goes with ACTION_SEND and a single stream; several need ACTION_SEND_MULTIPLE
        // and a list.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("image/*");
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            // paths must not be empty: uris.get(0) would throw.
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // Lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(INSTAGRAM_PACKAGE);
        // No match means Instagram is not installed; the package is cleared so the chooser lists
        // every app that takes images.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, activity.getString(R.string.share_to_instagram));
        }
        activity.startActivity(intent);
    }

    /** A content URI from the app's file provider; a file outside its folders goes as a file URI. */
    private static Uri getShareUri(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider" and has to match the
            // provider's declared authority.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // FileProvider throws this for a file outside its configured folders.
            return Uri.fromFile(file);
        }
    }
}

/*
 * Stand-in for a device, the host of the start command: it starts the app's launcher activity
 * under Robolectric on the photos of a folder (copied into the device's Pictures folder), prints
 * what the screen shows and draws the screen into a PNG. Robolectric runs its native graphics, so
 * the photos decode and the screen draws as on a device.
 */
package com.jalralin.collagemaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.server.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The display here is fixed at 360x640 dp at xhdpi, 2 px per dp, so 720x1280 px, where a device
 * uses its own screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    public static void main(String[] args) {
        if (args.length < 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: StartHost <folder of photos> [screen.png]");
            System.exit(2);
        }
        System.setProperty("host.photos", new File(args[0]).getAbsolutePath());
        System.setProperty("host.png", new File(args.length > 1 ? args[1] : "target/start-screen.png").getAbsolutePath());
        Result result = new JUnitCore().run(Request.method(StartHost.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store's packs come from the store server stand-in on loopback.
        StoreServer store = new StoreServer().start(0);
        AppPreferences.getPreferences(app).edit().putString(StoreDataManager.KEY_SERVER_URL, store.getUrl()).commit();
        // Permissions are granted up front here, while on a device a runtime permission such as
        // READ_MEDIA_IMAGES stays denied until the user allows it in a system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (File photo : new File(System.getProperty("host.photos")).listFiles()) {
            if (photo.isFile()) {
                Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath(),
                        StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Background loading (the photo list, thumbnails) settles within a few seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // The main looper's clock moves only through idleFor here, 100 ms a pass and 3 seconds
            // over the 30 passes, while a device's clock runs by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getSimpleName() + " " + screen.getWidth() + "x" + screen.getHeight());
        print(screen, "  ");
        Bitmap image = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(image));
        File png = new File(System.getProperty("host.png"));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /** Prints the visible texts, images and lists, indented under the list they are in. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            line = "image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line = ((RecyclerView) view).getAdapter().getItemCount() + " items";
        }
        if (line != null) {
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + line);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

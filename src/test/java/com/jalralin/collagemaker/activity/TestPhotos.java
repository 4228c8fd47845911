package com.jalralin.collagemaker.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Photos of one colour each, written as 60x40 PNG files into a folder, and the gallery that picks them. */
public final class TestPhotos {
    /**
     * Static helpers only.
     */
    private TestPhotos() {
    }

    /** A gallery app that answers the pick intent, as a device has one. */
    public static void installGallery(PackageManager packageManager) {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
    }

    /**
     * Writes one file per colour, in argument order; no colours gives an empty list.
     */
    public static ArrayList<String> write(File folder, int... colors) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // createTempFile picks a new name each time, so repeated calls into one folder never
            // overwrite earlier photos.
            File file = File.createTempFile("photo", ".png", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }
}

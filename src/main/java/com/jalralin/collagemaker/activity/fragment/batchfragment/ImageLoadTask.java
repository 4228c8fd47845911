/*
 * Works on its own thread to load the background picture, then finishes in a Runnable given to
 * MainHandler that works on the fragment. The constructor compares the Uri with the first card's
 * custom background to tell a new pick from the current one. For a new pick, run copies the stream
 * into the custom_background file. Back in the Runnable it then sets that file on the cards, saves
 * the Custom choice and redraws. Either way, the fragment gets the picture for its preview.
 */
package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.photoproc.glitems.GlItem;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppLog;
import unnamed.MainHandler;
import unnamed.ToastUtils;

/**
 * Brings a custom background picture to the background panel. A newly picked picture is copied
 * into the app's files first (the picked URI may stop being readable), then put behind every
 * card; the picture already in use is only shown in the panel's preview.
 */
class ImageLoadTask extends Thread {
    private final BatchBackgroundFragment fragment;
    private final Context context;
    private final Uri uri;
    private final boolean picked;

    ImageLoadTask(BatchBackgroundFragment fragment, Uri uri) {
        super("ImageLoadTask");
        this.fragment = fragment;
        this.context = fragment.getContext().getApplicationContext();
        this.uri = uri;
        GlItem item = GlItemUtils.getItem(0);
        // With no card loaded, every Uri counts as a new pick.
        picked = item == null || !uri.equals(item.getCustomBgUri());
    }

    @Override
    public void run() {
        Uri fileUri = uri;
        if (picked) {
            File file = new File(context.getFilesDir(), "custom_background");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The Uri switches to the copied file only after the whole stream is written. Any
                // exception leaves the result null, and a toast is shown instead.
                fileUri = Uri.fromFile(file);
            } catch (Exception e) {
                AppLog.log("ImageLoadTask", "copy failed: " + e);
                fileUri = null;
            }
        }
        final Uri result = fileUri;
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment's view may be gone by the time this runs, and then nothing is
                // touched.
                if (fragment.getView() == null) {
                    return;
                }
                if (result == null) {
                    ToastUtils.show(context.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
                    return;
                }
                if (picked) {
                    GlItemUtils.setCustomBackground(result);
                    GlItemUtils.saveBackground(context, "Custom");
                    fragment.requestRender();
                }
                fragment.setCustomBackground(result, true);
            }
        }, 0);
    }
}

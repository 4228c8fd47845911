/*
 * Copies the picked picture byte for byte on its own thread into one fixed file in the app's files
 * folder, then passes the result to the UI thread. On success it points the background at the
 * copy, saves "Custom", redraws and posts a BackgroundEvent; on failure it only shows a toast.
 */
package com.jalralin.collagemaker.activity;

import android.net.Uri;
import android.widget.Toast;

import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.message.BackgroundEvent;
import com.inshot.neonphotoeditor.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppLog;
import unnamed.ToastUtils;

/**
 * Copies a picture picked for the multi-fit background into the app's files (the picked URI may
 * stop being readable later), then blurs it behind every card and marks Custom as chosen.
 */
public class CustomBgCopyTask extends Thread {
    private final BatchEditActivity activity;
    private final Uri uri;

    public CustomBgCopyTask(BatchEditActivity activity, Uri uri) {
        super("CustomBgCopyTask");
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Every pick overwrites this one file, so only the latest custom background is kept.
        final File file = new File(activity.getFilesDir(), "custom_background");
        boolean copied;
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            copied = true;
        } catch (Exception e) {
            AppLog.d("CustomBgCopyTask", "copy failed: " + e);
            copied = false;
        }
        // A final copy of the flag, so the Runnable below can read it.
        final boolean success = copied;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    ToastUtils.show(activity.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
                    return;
                }
                // Runs only after both streams are closed, so the file is complete when it becomes
                // the background.
                GlItemUtils.setCustomBackground(Uri.fromFile(file));
                GlItemUtils.saveBackground(activity, "Custom");
                PreviewManager.requestRender();
                EventBus.getDefault().post(new BackgroundEvent(1));
            }
        });
    }
}

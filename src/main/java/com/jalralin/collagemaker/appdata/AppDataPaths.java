package com.jalralin.collagemaker.appdata;

import android.os.Environment;

/** Where the app keeps downloaded store files: under rootPath, which ends with a slash. */
public class AppDataPaths {

    /**
     * Computed once when the class loads; the field is not final, so it can be reassigned.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
}

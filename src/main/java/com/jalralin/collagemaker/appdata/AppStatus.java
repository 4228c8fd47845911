package com.jalralin.collagemaker.appdata;

import android.app.Activity;

/** App-wide state the screens hand on to each other. */
public class AppStatus {

    /** The result screen whose saved images are being previewed. */
    public static Activity currentActivity;

    /** Set when the user leaves a result screen, until the next screen starts. */
    public static boolean exiting;
}

package com.jalralin.collagemaker.activity;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself at hand for code that has no context of its own.
 */
public class CollageMakerApplication extends Application {

    /**
     * Set in onCreate, which runs before any activity starts; until then both getters return null.
     */
    private static CollageMakerApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static CollageMakerApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }
}

package com.obrobex.admob;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad that AdmobSplashAdActivity shows; there is none until a loaded one is
 * handed in.
 */
public class AdmobAdProvider {

    private static final AdmobAdProvider INSTANCE = new AdmobAdProvider();

    /**
     * This is null until setAppOpenAd is called, so callers of getAppOpenAd must handle null.
     */
    private AppOpenAd appOpenAd;

    public static AdmobAdProvider getInstance() {
        return INSTANCE;
    }

    public AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    /**
     * This replaces any ad held; passing null clears it.
     */
    public void setAppOpenAd(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }
}

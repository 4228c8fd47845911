// Stand-in for Google Mobile Ads' AppOpenAdPresentationCallback (the ads SDK is not linked).
// No ad loads unless a test's own call supplies one; AppOpenAdView calls onAppOpenAdClosed when
// that ad's plain view is tapped.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAdPresentationCallback {

    public void onAppOpenAdClosed() {
    }
}

// Stand-in for Google Mobile Ads' AppOpenAd (the ads SDK is an outside service and is not linked).
// No ad loads: an ad exists only when a test's own call creates one and hands it to
// AdmobAdProvider; AppOpenAdView then shows it as a plain view that closes on a tap.
package com.google.android.gms.ads.appopen;

public class AppOpenAd {
}

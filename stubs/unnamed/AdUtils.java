// Stand-in for the interstitial ad service: there is no ad SDK, so no ad is ever ready and none
// is shown.
package unnamed;

public class AdUtils {
    private static int resumedPlacement = -1;

    public static void resumeAds(int placement) {
        resumedPlacement = placement;
    }

    public static void pauseAds() {
        resumedPlacement = -1;
    }
}

// Stand-in for the banner ad service: there is no ad SDK, so no banner ever loads and the banner
// place stays hidden.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    private ViewGroup adLayout;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a banner in adLayout when one is loaded; with none, the layout is hidden.
     */
    public void resume(ViewGroup adLayout) {
        this.adLayout = adLayout;
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    public void pause() {
        adLayout = null;
    }
}

// Stand-in for the card (native) ad service: there is no ad SDK, so no card ad loads; resume and
// pause only track which placement is on screen.
package com.jalralin.collagemaker.advertisement.card;

public class CardAdManager {
    private static final CardAdManager INSTANCE = new CardAdManager();

    private int resumedPlacement = -1;

    public static CardAdManager getInstance() {
        return INSTANCE;
    }

    public void resumeCard(int placement) {
        resumedPlacement = placement;
    }

    public void pauseCard(int placement) {
        if (resumedPlacement == placement) {
            resumedPlacement = -1;
        }
    }

    public void resumeAd(int placement) {
        resumeCard(placement);
    }

    public void pauseAd(int placement) {
        pauseCard(placement);
    }
}

package inshot.collage.adconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the ads SDK's interstitial (full-screen) ad manager. The ad network has no ad for
 * any placement unless a test's own call to provideAd gives it one; loadAd then answers through
 * the listener on the main thread, and showAd uses the loaded ad up.
 */
public enum AdManager {
    INSTANCE;

    public interface AdListener {
        void onFullAdLoaded(AdPlacement placement);

        void onFullAdFailed(AdPlacement placement);

        void onFullAdClosed(AdPlacement placement);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<AdPlacement> mAvailable = EnumSet.noneOf(AdPlacement.class);
    private final Set<AdPlacement> mLoaded = EnumSet.noneOf(AdPlacement.class);
    private AdListener mListener;

    /** The network gets one ad to fill the placement with. */
    public void provideAd(AdPlacement placement) {
        mAvailable.add(placement);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean canShowAd(Activity activity, AdPlacement placement) {
        return activity != null && mLoaded.contains(placement);
    }

    public void loadAd(final AdPlacement placement) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean filled = mAvailable.remove(placement);
                if (filled) {
                    mLoaded.add(placement);
                }
                if (mListener != null) {
                    if (filled) {
                        mListener.onFullAdLoaded(placement);
                    } else {
                        mListener.onFullAdFailed(placement);
                    }
                }
            }
        });
    }

    public void showAd(final AdPlacement placement) {
        if (!mLoaded.remove(placement)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFullAdClosed(placement);
                }
            }
        });
    }
}

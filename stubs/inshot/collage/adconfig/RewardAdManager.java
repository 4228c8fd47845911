package inshot.collage.adconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's rewarded video manager. The ad network has no rewarded ad unless a
 * test's own call to provideAd gives it one (watched to the end or not); showRewardAd plays a loaded
 * ad, or loads it and plays it once loaded, answering through the listener on the main thread.
 */
public enum RewardAdManager {
    INSTANCE;

    public interface RewardListener {
        void onRewarded(boolean isCompletedView);

        void onRewardedFailed();

        void onAdLoaded();
    }

    /** Reward states: nothing loaded, loaded, watched to the end (rewarded), closed early. */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_REWARDED = 2;
    public static final int STATE_CLOSED = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Boolean mAvailable;
    private boolean mCompletes;
    private int mState = STATE_NONE;
    private RewardListener mListener;

    /** The network gets one rewarded ad; the viewer watches it to the end or closes it early. */
    public void provideAd(boolean watchedToEnd) {
        mAvailable = watchedToEnd;
    }

    public void setRewardListener(RewardListener listener) {
        mListener = listener;
    }

    public boolean isRewardReady(Activity activity) {
        return activity != null && mState == STATE_LOADED;
    }

    public int getRewardState() {
        return mState;
    }

    public void showRewardAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADED) {
                    mHandler.post(mPlay);
                    return;
                }
                if (mAvailable == null) {
                    if (mListener != null) {
                        mListener.onRewardedFailed();
                    }
                    return;
                }
                mCompletes = mAvailable;
                mAvailable = null;
                mState = STATE_LOADED;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                mHandler.post(mPlay);
            }
        });
    }

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_LOADED) {
                return;
            }
            mState = mCompletes ? STATE_REWARDED : STATE_CLOSED;
            if (mListener != null) {
                mListener.onRewarded(mCompletes);
            }
        }
    };

    /** Drops the loaded or played ad; the next one has to be loaded again. */
    public void release() {
        mHandler.removeCallbacks(mPlay);
        mState = STATE_NONE;
    }
}

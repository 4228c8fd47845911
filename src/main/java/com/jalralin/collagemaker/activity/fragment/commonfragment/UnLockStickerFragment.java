/*
 * Shows an unlock prompt for one store element and unlocks the element once the user has watched a
 * rewarded video or, as a fallback, been shown a full-screen ad. A click on the watch button
 * starts the rewarded ad and arms a timeout. The reward listener, the full-ad listener and the
 * Handler's numbered messages then move the screen between loading, failure and closing states.
 * mVideoShowing, mHasClickWatch and mEnableClose carry that state, survive recreation through the
 * saved Bundle, and are read again in onResume and onPause to decide whether to close or to show
 * the failure view. A change to the SubscribePro preference key closes the page at once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.GlideRequests;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppDataPaths;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.StoreIconTarget;
import com.inshot.neonphotoeditor.R;

import inshot.collage.adconfig.AdManager;
import inshot.collage.adconfig.AdPlacement;
import inshot.collage.adconfig.RewardAdManager;

import java.lang.ref.WeakReference;

import unnamed.BackgroundStoreElement;
import unnamed.BaseFragment;
import unnamed.FilterStoreElement;
import unnamed.FontStoreElement;
import unnamed.AppLog;
import unnamed.RemoteConfig;
import unnamed.StickerStoreElement;
import unnamed.StoreElement;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

/**
 * Listens to shared preferences so that a change to the subscription key can remove this page; the
 * listener is registered in onViewCreated and unregistered in onDestroyView.
 */
public class UnLockStickerFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @BindView(R.id.a83)
    TextView mTextTitle;
    @BindView(R.id.a6g)
    TextView mTextDesc;
    @BindView(R.id.r8)
    AppCompatImageView mIvIcon;
    @BindView(R.id.ra)
    CircularProgressView mProgress;
    @BindView(R.id.rh)
    ImageView mIvRetry;
    @BindView(R.id.a86)
    TextView mTvWatch;

    @BindView(R.id.hp)
    View mBtnWatch;
    @BindView(R.id.rx)
    View mBtnJoinPro;
    @BindView(R.id.c0)
    View mBtnLoading;
    @BindView(R.id.ol)
    View mIconPlay;

    /**
     * The element being unlocked is set by showUnlockDialog or rebuilt from the saved Bundle; when
     * neither happened it is null, and the watch click then closes the page.
     */
    private StoreElement mStoreElement;
    /**
     * True once a rewarded video is being shown; onResume then reads the reward state instead of
     * waiting for a listener, and onPause does not abort the attempt.
     */
    private boolean mVideoShowing;
    /**
     * Set when the watch button starts an unlock attempt; onViewCreated re-attaches the listeners
     * only when it is true.
     */
    private boolean mHasClickWatch;
    /**
     * Set whenever the element has been marked unlocked or a full-screen ad is shown; onResume
     * removes the page when it is true.
     */
    private boolean mEnableClose;

    /**
     * Carries the numbered UI states: 1 idle, 2 loading, 3 and 4 failure, 6 video timeout. Message
     * 4 also serves as the interstitial wait timer, so hasMessages(4) means a full-screen ad is
     * still awaited.
     */
    private Handler mHandler;

    /**
     * Milliseconds to wait for the rewarded video before message 6 switches to an interstitial;
     * read from RemoteConfig with a default of 10000.
     */
    private int mVideoTimeout;
    /**
     * Milliseconds to wait for an interstitial before message 4 shows the failure state; the
     * default is 4000.
     */
    private int mInterstitialTimeout;
    /**
     * Analytics labels only; mSourceType stays Sticker for any element that is not a background,
     * filter or font.
     */
    private String mSourceType = "Sticker";
    private String mSource = "";


    /**
     * Handles the full-screen ad path, which is used when the rewarded video fails or times out.
     */
    private final AdManager.AdListener mAdListener = new AdManager.AdListener() {
        @Override
        public void onFullAdLoaded(AdPlacement placement) {
            if (placement == AdPlacement.Unlock) {
                AppLog.info("UnLockStickerFragment", "onFullAdLoaded");
                // Acts only while the message 4 timer is pending; if that timer has already fired
                // and shown the failure view, a late load is ignored.
                if (mHandler != null && mHandler.hasMessages(4)) {
                    if (AdManager.INSTANCE.canShowAd(mActivity, placement)) {
                        ViewUtils.logScreen(mContext, "解锁页显示全屏: Unlock");
                        mEnableClose = true;
                        // The element is marked unlocked before the interstitial is shown, so the
                        // unlock does not depend on the ad being watched.
                        StoreManager.getInstance().setUnlocked(mStoreElement, true);
                        RewardAdManager.INSTANCE.setRewardListener(null);
                        AdManager.INSTANCE.showAd(placement);
                        ViewUtils.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");

                        // Cancels the failure timer so that it cannot fire after the ad is up.
                        mHandler.removeMessages(4);
                        mHandler.sendEmptyMessage(5);
                    }
                }
            }
        }

        @Override
        public void onFullAdFailed(AdPlacement placement) {
            if (placement == AdPlacement.Unlock) {
                // Removes itself as listener first, then tries two other placements in order,
                // ResultPage and then Picker, each unlocking the element the same way the Unlock
                // placement does.
                AdManager adManager = AdManager.INSTANCE;
                adManager.setAdListener(null);
                if (adManager.canShowAd(mActivity, AdPlacement.ResultPage)) {
                    ViewUtils.logScreen(mContext, "解锁页显示全屏: ResultPage");
                    mEnableClose = true;
                    StoreManager.getInstance().setUnlocked(mStoreElement, true);
                    RewardAdManager.INSTANCE.setRewardListener(null);
                    adManager.showAd(AdPlacement.ResultPage);
                } else if (adManager.canShowAd(mActivity, AdPlacement.Picker)) {
                    ViewUtils.logScreen(mContext, "解锁页显示全屏: Picker");
                    mEnableClose = true;
                    StoreManager.getInstance().setUnlocked(mStoreElement, true);
                    RewardAdManager.INSTANCE.setRewardListener(null);
                    adManager.showAd(AdPlacement.Picker);
                } else {
                    // When no placement can show, the pending timer is replaced with an immediate
                    // message 4, so the failure view appears without waiting out the full timeout.
                    mHandler.removeMessages(4);
                    mHandler.sendEmptyMessage(4);
                }
            }
        }

        @Override
        public void onFullAdClosed(AdPlacement placement) {
        }

    };

    /**
     * Receives the rewarded-video result when the ad was not ready at click time.
     */
    private final RewardAdManager.RewardListener mRewardListener = new RewardAdManager.RewardListener() {
        @Override
        public void onRewarded(boolean isCompletedView) {
            AppLog.info("UnLockStickerFragment", "onRewarded isCompletedView = " + isCompletedView);
            // A completed view unlocks the element, and the page closes later in onResume because
            // mEnableClose is now true; an incomplete view shows the failure state through message
            // 3.
            if (isCompletedView) {
                mEnableClose = true;
                AppLog.info("UnLockStickerFragment", "onRewarded begin download");
                if (mStoreElement != null) {
                    ViewUtils.logEvent(mContext, "Store_Unlock_Success", mStoreElement.packageName);
                    StoreManager.getInstance().setUnlocked(mStoreElement, true);
                }
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onRewardedFailed() {
            RewardAdManager.INSTANCE.setRewardListener(null);
            // Does nothing when an interstitial wait (message 4) is already pending, so a second
            // failure does not start another load. Otherwise it cancels the video timeout (6) and
            // either shows the Unlock interstitial at once or loads it with a failure timer, 4000
            // ms by default.
            if (!mHandler.hasMessages(4)) {
                mHandler.removeMessages(6);
                AdPlacement placement = AdPlacement.Unlock;
                AdManager adManager = AdManager.INSTANCE;
                if (adManager.canShowAd(mActivity, placement)) {
                    mEnableClose = true;
                    StoreManager.getInstance().setUnlocked(mStoreElement, true);
                    adManager.showAd(placement);
                    ViewUtils.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                } else {
                    adManager.setAdListener(mAdListener);
                    adManager.loadAd(placement);
                    mHandler.removeMessages(4);
                    mHandler.sendEmptyMessageDelayed(4, mInterstitialTimeout);
                }
            }
        }

        @Override
        public void onAdLoaded() {
            AppLog.info("UnLockStickerFragment", "onVideoAdLoaded");
            // Readiness is checked again here; if the ad is not ready after loading, the code
            // takes the same path as a failed video.
            if (RewardAdManager.INSTANCE.isRewardReady(mActivity)) {
                if (mHandler != null) {
                    // Cancels both the interstitial timer and the video timeout and drops the
                    // full-ad listener, so only the video result can finish the unlock.
                    mHandler.removeMessages(4);
                    mHandler.removeMessages(6);
                    AdManager.INSTANCE.setAdListener(null);
                    ViewUtils.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "Video");
                    mVideoShowing = true;

                    mHandler.sendEmptyMessage(5);
                }
            } else {
                onRewardedFailed();
            }
        }
    };

    /**
     * Applies the UI states. It holds the fragment through a WeakReference so that delayed
     * messages such as the 10-second timeout do not keep a destroyed fragment alive, and it
     * ignores a message once the fragment is gone.
     */
    private static class UnlockMessageHandler extends Handler {
        private final WeakReference<UnLockStickerFragment> mFragmentRef;

        UnlockMessageHandler(UnLockStickerFragment fragment) {
            this.mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UnLockStickerFragment fragment = this.mFragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Both buttons stay visible, but the watch label and play icon are hidden in
                // favour of the loading view.
                case 2:     //点击观看后显示加载状态
                    ViewUtils.setVisible(fragment.mBtnWatch, true);
                    ViewUtils.setVisible(fragment.mBtnJoinPro, true);
                    ViewUtils.setVisible(fragment.mProgress, false);
                    ViewUtils.setVisible(fragment.mIvRetry, false);
                    ViewUtils.setVisible(fragment.mBtnLoading, true);
                    ViewUtils.setVisible(fragment.mIconPlay, false);
                    ViewUtils.setVisible(fragment.mTvWatch, false);
                    ViewUtils.setText(fragment.mTvWatch, fragment.getString(R.string.rh));
                    ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.rm));
                    ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.rq));
                    ViewUtils.setTypeface(fragment.mTextTitle, fragment.getContext());
                    break;
                case 3:     //解锁失败，恢复按钮
                case 4:
                    // Both listeners are detached so that a late ad callback cannot unlock the
                    // element after the failure is shown; the watch label takes a different string
                    // and the icon a fixed drawable.
                    RewardAdManager.INSTANCE.setRewardListener(null);
                    AdManager.INSTANCE.setAdListener(null);
                    ViewUtils.logEvent(fragment.getActivity(), "Unlock_Result", "UnlockFailed");

                    ViewUtils.setVisible(fragment.mBtnWatch, true);
                    ViewUtils.setVisible(fragment.mBtnJoinPro, true);
                    ViewUtils.setVisible(fragment.mProgress, false);
                    ViewUtils.setVisible(fragment.mBtnLoading, false);
                    ViewUtils.setVisible(fragment.mIconPlay, true);
                    ViewUtils.setVisible(fragment.mTvWatch, true);
                    ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.ri));
                    ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.rk));
                    ViewUtils.setText(fragment.mTvWatch, fragment.getString(R.string.ne));
                    ViewUtils.setTypeface(fragment.mTextTitle, fragment.getContext());

                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.setImageResource(R.drawable.w6);
                    }
                    fragment.mIvIcon.setBackgroundResource(R.color.k2);
                    break;
                case 1:     //显示解锁按钮并加载图标
                    ViewUtils.setVisible(fragment.mBtnWatch, true);
                    ViewUtils.setVisible(fragment.mBtnJoinPro, true);
                    ViewUtils.setVisible(fragment.mBtnLoading, false);
                    ViewUtils.setVisible(fragment.mIconPlay, true);
                    ViewUtils.setVisible(fragment.mTvWatch, true);
                    ViewUtils.setText(fragment.mTvWatch, fragment.getString(R.string.rh));
                    ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.rm));
                    ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.rq));
                    ViewUtils.setTypeface(fragment.mTextTitle, fragment.getContext());

                    // For a sticker the icon comes from localIconPath or, if that is empty, from a
                    // path under AppDataPaths.rootPath ending in the packageName plus .png
                    // (packageName abc gives .../stickerIcons/abc.png); other elements use
                    // localIconPath as is. localIconPath is not saved in the Bundle, so after
                    // recreation a sticker uses the built path.
                    if (fragment.mStoreElement != null) {
                        String iconUrl;
                        if (fragment.mStoreElement instanceof StickerStoreElement) {
                            iconUrl = fragment.mStoreElement.localIconPath;
                            if (TextUtils.isEmpty(iconUrl)) {
                                iconUrl = AppDataPaths.rootPath + "NeonPhotoEditor/stickerIcons/" + fragment.mStoreElement.packageName + ".png";
                            }
                        } else {
                            iconUrl = fragment.mStoreElement.localIconPath;
                        }
                        // Fonts get a drawable background, and all other types a plain color.
                        if (fragment.mStoreElement instanceof FontStoreElement) {
                            fragment.mIvIcon.setBackgroundResource(R.drawable.a27);
                        } else {
                            fragment.mIvIcon.setBackgroundResource(R.color.k2);
                        }
                        // Loads the icon with a cross-fade; StoreIconTarget receives the progress
                        // and retry views along with the url.
                        GlideRequests requests = (GlideRequests) Glide.with(fragment);
                        RequestBuilder<Drawable> builder = requests.load(iconUrl);
                        TransitionOptions<DrawableTransitionOptions, Drawable> options = new DrawableTransitionOptions();
                        options.transition(new DrawableCrossFadeFactory.Builder().build());
                        builder.transition(options);
                        builder.into(new StoreIconTarget(fragment.mIvIcon, fragment.mProgress, fragment.mIvRetry, iconUrl, null));
                    }
                    break;
                case 6:     //视频广告等待超时，改用插屏
                    // When the video has not arrived within mVideoTimeout, this shows the Unlock
                    // interstitial if it is ready; otherwise it loads the ad and starts the
                    // message 4 failure timer, which mAdListener cancels if the ad loads in time.
                    AdPlacement placement = AdPlacement.Unlock;
                    AdManager adManager = AdManager.INSTANCE;
                    if (adManager.canShowAd(fragment.mActivity, placement)) {
                        RewardAdManager.INSTANCE.setRewardListener(null);
                        fragment.mEnableClose = true;
                        StoreManager.getInstance().setUnlocked(fragment.mStoreElement, true);
                        adManager.showAd(placement);
                        ViewUtils.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                    } else {
                        adManager.setAdListener(fragment.mAdListener);
                        adManager.loadAd(placement);
                        this.sendEmptyMessageDelayed(4, fragment.mInterstitialTimeout);
                    }
                    break;
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "UnLockStickerFragment";
    }


    /**
     * Detaches both ad listeners before removing the page, so no callback reaches a removed
     * fragment.
     */
    public void closeUnlockPage() {
        RewardAdManager.INSTANCE.setRewardListener(null);
        AdManager.INSTANCE.setAdListener(null);
        androidx.core.app.c.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
    }

    /**
     * Must run before the user clicks the watch button, since that click closes the page when no
     * element is set.
     */
    public void showUnlockDialog(StoreElement element, String from) {
        mStoreElement = element;
        mSource = from;
        if (element instanceof BackgroundStoreElement) {
            mSourceType = "BG";
        } else if (element instanceof FilterStoreElement) {
            mSourceType = "Filter";
        } else if (element instanceof FontStoreElement) {
            mSourceType = "Font";
        }
        ViewUtils.logScreen(getContext(), "显示解锁弹窗：" + mSourceType + ",来源：" + mSource);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen while still waiting for an ad (clicked, nothing unlocked, no video on
        // screen) cancels all pending timers and shows the failure state, so neither a timeout nor
        // a fallback ad can fire in the background.
        if (mHasClickWatch && !mEnableClose && !mVideoShowing) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Type codes are 0 sticker, 1 filter, 2 font and 3 background, and onViewCreated maps them
        // back. Nothing is saved when no element is set, so the flags then restore as false.
        int type = 0;
        if (mStoreElement != null) {
            if (mStoreElement instanceof FilterStoreElement) {
                type = 1;
            } else if (mStoreElement instanceof FontStoreElement) {
                type = 2;
            } else if (mStoreElement instanceof BackgroundStoreElement) {
                type = 3;
            }

            outState.putInt("type", type);
            outState.putString("packageName", mStoreElement.packageName);
            outState.putInt("activeType", mStoreElement.activeType);
            outState.putString("iconURL", mStoreElement.iconURL);
            outState.putString("packageURL", mStoreElement.packageURL);
            outState.putBoolean("mVideoShowing", mVideoShowing);
            outState.putBoolean("mHasClickWatch", mHasClickWatch);
            outState.putBoolean("mEnableClose", mEnableClose);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dx;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilds the element only if none was set on this instance; an unknown or missing type
        // gives a sticker, and activeType defaults to 1, the rewarded-video unlock.
        if (savedInstanceState != null) {
            if (mStoreElement == null) {
                StoreElement element;
                int type = savedInstanceState.getInt("type", 0);
                if (type == 1) {
                    element = new FilterStoreElement();
                } else if (type == 2) {
                    element = new FontStoreElement();
                } else if (type == 3) {
                    element = new BackgroundStoreElement();
                } else {
                    element = new StickerStoreElement();
                }
                mStoreElement = element;
                mStoreElement.activeType = savedInstanceState.getInt("activeType", 1);
                mStoreElement.packageName = savedInstanceState.getString("packageName");
                mStoreElement.iconURL = savedInstanceState.getString("iconURL");
                mStoreElement.packageURL = savedInstanceState.getString("packageURL");
            }
            mVideoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
            mHasClickWatch = savedInstanceState.getBoolean("mHasClickWatch", false);
            mEnableClose = savedInstanceState.getBoolean("mEnableClose", false);
        }

        // The handler must exist before message 1 is posted and before the listeners below, which
        // post to it, are attached.
        mHandler = new UnlockMessageHandler(this);
        mHandler.sendEmptyMessage(1);

        mVideoTimeout = RemoteConfig.getInt(getContext(), "unlockVideoTimeout", 10000);
        mInterstitialTimeout = RemoteConfig.getInt(getContext(), "unlockInterstitialTimeout", 4000);

        // After recreation in the middle of an attempt the listeners are re-attached; the full-ad
        // listener is skipped when a video was already showing, because onResume decides that
        // outcome.
        if (mHasClickWatch) {
            RewardAdManager.INSTANCE.setRewardListener(mRewardListener);
            if (!mVideoShowing) {
                AdManager.INSTANCE.setAdListener(mAdListener);
            }
        }

        mBtnWatch.postDelayed(new UnlockRunnable(this), 200);
        // Paired with the unregister call in onDestroyView.
        androidx.core.app.c.registerPreferenceListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    @OnClick({R.id.hp, R.id.yb, R.id.a72})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hp:
                final Context context = mContext;
                ViewUtils.logScreen(context, "解锁弹窗点击Unlock按钮：" + mSourceType + ",来源：" + mSource);
                ViewUtils.logEvent(getActivity(), "Click_UnlockFragment", "Watch");
                // Without an element the page closes instead of starting an ad.
                if (mStoreElement == null) {
                    AppLog.info("UnLockStickerFragment", "mStoreBean is null !!!");
                    androidx.core.app.c.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                    return;
                }
                if (!androidx.core.app.c.isNetworkConnected(CollageMakerApplication.getAppContext())) {
                    ToastUtils.show(getString(R.string.js), 0);
                    ViewUtils.logEvent(getActivity(), "Unlock_Result", "NoNetwork");
                    return;
                }
                // Only activeType 1 starts an ad; for any other type the click is only logged.
                if (mStoreElement.activeType == 1) {
                    // unlock by watching a rewarded video
                    mHandler.sendEmptyMessage(2);
                    mHasClickWatch = true;

                    RewardAdManager rewardAdManager = RewardAdManager.INSTANCE;
                    // When the reward is already ready, it is shown with no listener set; the
                    // result is checked in onResume through getRewardState.
                    if (rewardAdManager.isRewardReady(mActivity)) {
                        ViewUtils.logEvent(getActivity(), "Unlock_Result", "Video");
                        mVideoShowing = true;
                        rewardAdManager.showRewardAd();
                    } else {
                        // Arms the video timeout (10000 ms by default) before showing, after which
                        // message 6 falls back to an interstitial; onAdLoaded or onRewardedFailed
                        // cancels it.
                        mHandler.sendEmptyMessageDelayed(6, mVideoTimeout);
                        rewardAdManager.setRewardListener(mRewardListener);
                        rewardAdManager.showRewardAd();
                    }
                }
                break;
            case R.id.yb:
                RewardAdManager.INSTANCE.setRewardListener(null);
                AdManager.INSTANCE.setAdListener(null);
                androidx.core.app.c.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                break;
            case R.id.a72:
                ViewUtils.logScreen(mContext, "解锁弹窗点击订阅按钮：" + mSourceType + ",来源：" + mSource);
                // The source is passed on as PRO_FROM, so an mSource of Edit gives Unlock_Edit.
                Bundle bundle = new Bundle();
                bundle.putString("PRO_FROM", "Unlock_" + mSource);
                androidx.core.app.c.addFragment((AppCompatActivity) getActivity(),
                        SubscribeProFragment.class,
                        bundle,
                        R.id.mx,
                        true,
                        true);
                break;
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppLog.info("UnLockStickerFragment", "onSharedPreferenceChanged, key = " + key);
        // Any change to the SubscribePro key closes the page immediately, without checking the new
        // value.
        if (TextUtils.equals(key, "SubscribePro")) {
            androidx.core.app.c.removeFragmentNow((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mEnableClose means the element was already unlocked. Otherwise a video that was showing
        // is judged by the reward state: 2 leads to unlock and close, and any other value shows
        // the failure state.
        if (mEnableClose) {
            androidx.core.app.c.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        } else if (mVideoShowing) {
            if (RewardAdManager.INSTANCE.getRewardState() == 2) {
                if (mStoreElement != null) {
                    ViewUtils.logEvent(mContext, "Store_Unlock_Success", mStoreElement.packageName);
                    StoreManager.getInstance().setUnlocked(mStoreElement, true);
                }
                androidx.core.app.c.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
        }
        // Releases the reward manager on every resume, whichever branch ran above.
        RewardAdManager.INSTANCE.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.info("UnLockStickerFragment", "onDestroyView");
        RewardAdManager rewardAdManager = RewardAdManager.INSTANCE;
        rewardAdManager.release();
        rewardAdManager.setRewardListener(null);
        AdManager.INSTANCE.setAdListener(null);
        // Removing all messages stops the pending timers (4 and 6) from firing after the view is
        // gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        androidx.core.app.c.unregisterPreferenceListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
        if (mBtnWatch != null) {
            mBtnWatch.clearAnimation();
        }

        // Fades the root view from opaque to transparent over 200 ms and keeps it transparent
        // afterwards.
        if (this.getView() != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            this.getView().startAnimation(animation);
        }
    }
}

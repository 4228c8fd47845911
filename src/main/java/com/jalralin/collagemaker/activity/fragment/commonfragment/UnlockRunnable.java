package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.lang.ref.WeakReference;

/**
 * Started shortly after the unlock page shows: the watch button pulses to draw the eye, until the
 * page's view goes (onDestroyView clears the animation).
 */
class UnlockRunnable implements Runnable {
    /**
     * The weak reference keeps a pending run from holding a closed page in memory.
     */
    private final WeakReference<UnLockStickerFragment> mFragmentRef;

    UnlockRunnable(UnLockStickerFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
        UnLockStickerFragment fragment = mFragmentRef.get();
        // Nothing happens when the page was collected or its view is gone.
        if (fragment == null || fragment.mBtnWatch == null) {
            return;
        }
        // Scales 1 to 1.06 about the centre and back, 600ms each way, without end.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.06f, 1f, 1.06f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        fragment.mBtnWatch.startAnimation(pulse);
    }
}

package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.c;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.photoproc.glitems.GlItemManager;

import unnamed.AppLog;
import unnamed.BaseFragment;
import unnamed.BasePresenter;
import unnamed.StoreElement;

/**
 * Base of the batch editor's panels, which open over the card list.
 */
public abstract class BaseBatchFragment<V, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    /** True while the panel is on screen. */
    public boolean isShowing() {
        return isAdded() && !isHidden() && !isRemoving();
    }

    /** Redraws the editor's cards. */
    public void requestRender() {
        GlItemManager.getInstance().notifyChanged();
    }

    /** The editor's views show the panel's result once the panel is gone. */
    protected void setupViews() {
        requestRender();
    }

    /**
     * Asks to unlock a locked pack: its unlock page (watch a video), or the pro page for a
     * pro-only pack.
     */
    protected void showUnlockView(StoreElement element, String desc) {
        AppLog.log(getFragmentName(), "showUnlockView: " + element.packageName + ", " + desc);
        if (element.activeType == 1) {
            UnLockStickerFragment fragment = new UnLockStickerFragment();
            fragment.showUnlockDialog(element, "MultiFit");
            mActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.full_screen_fragment_container, fragment,
                            UnLockStickerFragment.class.getName())
                    .addToBackStack(UnLockStickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("PRO_FROM", "MultiFit");
            c.a(mActivity, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_container,
                    true, true);
        }
    }

    /** Closes the unlock page, if one is open. */
    protected void refreshState() {
        c.d(mActivity, UnLockStickerFragment.class);
    }

    /** Lets the editor's cards and tools take touches, or stops them while a prompt is up. */
    protected void setEditEnabled(boolean enabled) {
        setEnabled(mActivity.findViewById(R.id.fit_layout_view), enabled);
        setEnabled(mActivity.findViewById(R.id.batch_tools_menu), enabled);
    }

    private static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }
}

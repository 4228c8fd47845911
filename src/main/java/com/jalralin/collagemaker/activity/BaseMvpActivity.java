package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;

import org.greenrobot.eventbus.EventBus;

import butterknife.Unbinder;
import unnamed.AppLog;
import unnamed.BaseFragment;
import unnamed.BasePresenter;

/**
 * Base of the editing screens: sets the layout from getLayoutId() (mIsLoadXmlError when it cannot
 * be inflated), binds the subclass's _ViewBinding, makes the presenter with the screen as its
 * view and registers the screen's @Subscribe methods on the EventBus. A screen brought back after
 * its process died has lost its editing state: mIsRecreated is set and it closes.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends AppCompatActivity {

    private static final String KEY_PID = "BaseMvpActivity.pid";

    protected P mPresenter;
    protected boolean mIsLoadXmlError;
    protected boolean mIsRecreated;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /** The screen's banner ad view, if it has one. */
    public View getBannerView() {
        return null;
    }

    /** Hides the banner once ads are off. */
    public void updateAdState() {
        View banner = getBannerView();
        // c.a being false means the user holds the pro subscription.
        if (banner != null && !c.a((Context) this)) {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pid is saved with the state. A different pid means the process was restarted; a
        // configuration change in the same process keeps it, and a bundle without the key counts
        // as not recreated.
        mIsRecreated = savedInstanceState != null
                && savedInstanceState.getInt(KEY_PID, Process.myPid()) != Process.myPid();
        try {
            setContentView(getLayoutId());
            mUnbinder = BaseFragment.bind(this, getWindow().getDecorView());
        } catch (Exception e) {
            AppLog.log(getLogTag(), "setContentView failed: " + e);
            mIsLoadXmlError = true;
        }
        // The presenter and the EventBus registration are set up even on error or recreation, so
        // onDestroy always has a matching detach and unregister.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        // EventBus throws if the class has no public @Subscribe method, so every subclass needs
        // one.
        EventBus.getDefault().register(this);
        // Finishing comes after setup, so the screen still goes through onDestroy with everything
        // set up.
        if (mIsRecreated || mIsLoadXmlError) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAdState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PID, Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}

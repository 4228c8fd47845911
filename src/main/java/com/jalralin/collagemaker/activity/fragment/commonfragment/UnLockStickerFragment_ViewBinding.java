/*
 * Connects the fragment's annotated fields to the views in its layout and routes clicks on the
 * watch, subscribe and close views to the fragment's onClick. The constructor looks up each id in
 * the source view and casts it to the field's type. unbind reverses this by clearing every field
 * and listener, and it may run only once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class UnLockStickerFragment_ViewBinding implements Unbinder {
  private UnLockStickerFragment target;

  /**
   * Holds the clicked view itself, not a listener, so that unbind can remove the listener set on
   * it.
   */
  private View mBtnWatchListener;

  private View mBtnSubscribeListener;

  private View mBtnCloseListener;

  public UnLockStickerFragment_ViewBinding(final UnLockStickerFragment target, View source) {
    this.target = target;

    // findRequiredView fails with an exception naming the field when the id is missing from the
    // layout, so every bound view must exist.
    target.mTextTitle = Utils.castView(Utils.findRequiredView(source, R.id.a83, "field 'mTextTitle'"), R.id.a83, "field 'mTextTitle'", TextView.class);
    target.mTextDesc = Utils.castView(Utils.findRequiredView(source, R.id.a6g, "field 'mTextDesc'"), R.id.a6g, "field 'mTextDesc'", TextView.class);
    target.mIvIcon = Utils.castView(Utils.findRequiredView(source, R.id.r8, "field 'mIvIcon'"), R.id.r8, "field 'mIvIcon'", AppCompatImageView.class);
    target.mProgress = Utils.castView(Utils.findRequiredView(source, R.id.ra, "field 'mProgress'"), R.id.ra, "field 'mProgress'", CircularProgressView.class);
    target.mIvRetry = Utils.castView(Utils.findRequiredView(source, R.id.rh, "field 'mIvRetry'"), R.id.rh, "field 'mIvRetry'", ImageView.class);
    target.mTvWatch = Utils.castView(Utils.findRequiredView(source, R.id.a86, "field 'mTvWatch'"), R.id.a86, "field 'mTvWatch'", TextView.class);
    View watchView;
    watchView = Utils.findRequiredView(source, R.id.hp, "field 'mBtnWatch' and method 'onClick'");
    target.mBtnWatch = watchView;
    mBtnWatchListener = watchView;
    // The debouncing listener drops a click that follows too closely on another, so one tap cannot
    // start two unlock attempts.
    watchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });
    target.mBtnJoinPro = Utils.findRequiredView(source, R.id.rx, "field 'mBtnJoinPro'");
    target.mBtnLoading = Utils.findRequiredView(source, R.id.c0, "field 'mBtnLoading'");
    target.mIconPlay = Utils.findRequiredView(source, R.id.ol, "field 'mIconPlay'");
    View subscribeView;
    // Bound only for its click; the fragment keeps no field for this view.
    subscribeView = Utils.findRequiredView(source, R.id.a72, "method 'onClick'");
    mBtnSubscribeListener = subscribeView;
    subscribeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });
    View closeView;
    closeView = Utils.findRequiredView(source, R.id.yb, "method 'onClick'");
    mBtnCloseListener = closeView;
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });
  }

  @Override
  public void unbind() {
    UnLockStickerFragment target = this.target;
    // A second call throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextDesc = null;
    target.mIvIcon = null;
    target.mProgress = null;
    target.mIvRetry = null;
    target.mTvWatch = null;
    target.mBtnWatch = null;
    target.mBtnJoinPro = null;
    target.mBtnLoading = null;
    target.mIconPlay = null;

    // The listeners are detached so that the views no longer call into the fragment after unbind.
    mBtnWatchListener.setOnClickListener(null);
    mBtnWatchListener = null;
    mBtnSubscribeListener.setOnClickListener(null);
    mBtnSubscribeListener = null;
    mBtnCloseListener.setOnClickListener(null);
    mBtnCloseListener = null;
  }
}

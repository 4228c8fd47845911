/*
 * Connects the fragment's btn_apply view to onClickBtnApply through a debouncing click listener.
 * unbind removes that listener and drops the target, and a second unbind throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FreeFilterFragment_ViewBinding implements Unbinder {
  private FreeFilterFragment target;

  private View applyButton;

  public FreeFilterFragment_ViewBinding(final FreeFilterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    applyButton = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnApply();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}

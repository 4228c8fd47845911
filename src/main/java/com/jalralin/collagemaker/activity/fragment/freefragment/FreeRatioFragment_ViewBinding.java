/*
 * Fills FreeRatioFragment's ratio list, title and title-bar fields from the inflated view, and
 * hooks btn_apply and btn_cancel to onClickBtnApply and onClickBtnCancel through debouncing
 * listeners. The fields are null before binding and after unbind, and the fragment's onViewCreated
 * uses all three.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FreeRatioFragment_ViewBinding implements Unbinder {
  private FreeRatioFragment target;

  private View applyButton;
  private View cancelButton;

  public FreeRatioFragment_ViewBinding(final FreeRatioFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has a
    // different type.
    target.mRatioRecyclerView = Utils.findRequiredViewAsType(source, R.id.ratio_recyclerView, "field 'mRatioRecyclerView'", RecyclerView.class);
    target.mRatioTitle = Utils.findRequiredViewAsType(source, R.id.ratio_title, "field 'mRatioTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.adjust_inner_border_layout, "field 'mTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    applyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickBtnCancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled. A second unbind finds
    // null and throws IllegalStateException.
    FreeRatioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatioRecyclerView = null;
    target.mRatioTitle = null;
    target.mTitleBar = null;

    applyButton.setOnClickListener(null);
    applyButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}

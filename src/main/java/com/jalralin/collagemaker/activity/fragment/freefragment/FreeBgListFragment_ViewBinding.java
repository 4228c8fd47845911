/*
 * Binds FreeBgListFragment to its layout. The constructor finds the required background
 * RecyclerView and sends debounced clicks on the cancel and apply buttons to the fragment's
 * onClick. unbind runs once after construction: it clears the RecyclerView field, detaches both
 * listeners and drops the button references.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FreeBgListFragment_ViewBinding implements Unbinder {
  private FreeBgListFragment target;

  /**
   * Kept only so unbind can detach the listener.
   */
  private View applyButton;

  private View cancelButton;

  public FreeBgListFragment_ViewBinding(final FreeBgListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycleView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickEvent) {
        target.onClick(clickEvent);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
    applyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickEvent) {
        target.onClick(clickEvent);
      }
    });
  }

  @Override
  public void unbind() {
    FreeBgListFragment target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Detaching the listeners removes the buttons' references to the anonymous classes that
    // capture the fragment.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}

/*
 * Binds a FreeBackgroundFragment to its inflated layout. The constructor finds six required views
 * and stores them in the fragment's fields. It also attaches debounced listeners to the cancel and
 * apply buttons, and both forward to the fragment's single onClick. unbind reverses this work
 * once: it nulls the view fields and detaches both listeners.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FreeBackgroundFragment_ViewBinding implements Unbinder {
  private FreeBackgroundFragment target;

  /**
   * Kept only so unbind can detach this button's listener.
   */
  private View applyButton;

  private View cancelButton;

  public FreeBackgroundFragment_ViewBinding(final FreeBackgroundFragment target, View source) {
    this.target = target;

    View view;
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.blur_lever_seekBar, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.recyclerView_gallery_thumbnail, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.filter_selected, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // Both buttons call the same onClick, which tells them apart by view id.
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
    FreeBackgroundFragment target = this.target;
    // target is nulled on the first call, so a second unbind always throws instead of clearing the
    // bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurLeverSeekBar = null;
    target.mThumbnailRv = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mTitle = null;

    // Clearing the listeners removes the views' references to the anonymous classes that capture
    // the fragment.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}

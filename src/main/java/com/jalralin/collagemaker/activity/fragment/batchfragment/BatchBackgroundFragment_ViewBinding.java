/*
 * Butter Knife binding for BatchBackgroundFragment. The constructor looks up each required view in
 * the inflated layout, casts it into the fragment's fields, and routes clicks on the custom-image,
 * delete, cancel and apply views to the fragment's onClick through debouncing listeners. unbind
 * reverses this by nulling the fields and listeners, and it can succeed only once.
 */
package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps each clicked view so unbind can detach its listener. The cancel and apply views have no
 * matching field in the fragment.
 */
public class BatchBackgroundFragment_ViewBinding implements Unbinder {
  private BatchBackgroundFragment target;

  private View viewSelectCustomBgImage;

  private View viewImageDelete;

  private View viewBtnCancel;

  private View viewBtnApply;

  /**
   * A missing view throws at bind time with the quoted field or method name in the message.
   * DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
   */
  public BatchBackgroundFragment_ViewBinding(final BatchBackgroundFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.select_customBgImage, "field 'selectCustomBgImage' and method 'onClick'");
    target.selectCustomBgImage = Utils.castView(view, R.id.select_customBgImage, "field 'selectCustomBgImage'", ImageView.class);
    viewSelectCustomBgImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_delete, "field 'imageDelete' and method 'onClick'");
    target.imageDelete = Utils.castView(view, R.id.image_delete, "field 'imageDelete'", ImageView.class);
    viewImageDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.blurImage = Utils.findRequiredViewAsType(source, R.id.blur_image, "field 'blurImage'", LinearLayout.class);
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.blur_lever_seekBar, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.filter_selected, "field 'filterSelected'", RelativeLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mTextCustom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'mTextCustom'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    // Cancel and apply are bound only for clicks, so findRequiredView is used here without a cast.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
    viewBtnApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException. Removing the listeners
   * stops the views from holding the fragment through them.
   */
  @Override
  public void unbind() {
    BatchBackgroundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCustomBgImage = null;
    target.mPreviewImage = null;
    target.imageDelete = null;
    target.blurImage = null;
    target.mBlurLeverSeekBar = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mTextCustom = null;
    target.mTvTitle = null;

    viewSelectCustomBgImage.setOnClickListener(null);
    viewSelectCustomBgImage = null;
    viewImageDelete.setOnClickListener(null);
    viewImageDelete = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
  }
}

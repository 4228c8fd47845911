/*
 * Connects BatchResultActivity's layout to its fields and click handler in the Butter Knife style.
 * The constructor finds each view by id inside source and writes it straight into the activity's
 * package-private fields. The back, home, Instagram and preview views are required lookups, and
 * each gets a debouncing listener that forwards to target.onClick. The remaining views are
 * optional lookups and may be left null. unbind clears the fields and those four listeners, and it
 * may run only once.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BatchResultActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind sees null and throws.
   */
  private BatchResultActivity target;

  /**
   * The four clickable views are kept here only so unbind can remove their listeners.
   */
  private View btnBackView;

  private View btnHomeView;

  private View btnInstagramView;

  private View resultsPagePreviewView;

  public BatchResultActivity_ViewBinding(final BatchResultActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once with the quoted description when the id is missing from the
    // layout, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.findRequiredViewAsType(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
    btnBackView = view;
    // The debouncing listener drops rapid repeat clicks before they reach the activity's onClick
    // switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
    target.mBtnHome = Utils.findRequiredViewAsType(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
    btnHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Optional lookups leave the field null when the layout has no such id; the activity then gets
    // a null view.
    target.mSaveText = Utils.findOptionalViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
    target.mImageThumbnail = Utils.findOptionalViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
    target.mImagePreviewLayout = Utils.findOptionalViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
    target.mShareTo = Utils.findOptionalViewAsType(source, R.id.share_to, "field 'mShareTo'", TextView.class);
    target.mTvInstagram = Utils.findOptionalViewAsType(source, R.id.tv_instagram, "field 'mTvInstagram'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_instagram, "field 'mBtnInstagram' and method 'onClick'");
    target.mBtnInstagram = Utils.findRequiredViewAsType(view, R.id.btn_instagram, "field 'mBtnInstagram'", ImageView.class);
    btnInstagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mPreviewLayout = Utils.findOptionalViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
    target.mImagePreview = Utils.findRequiredViewAsType(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
    resultsPagePreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mSaveHintLayout = Utils.findOptionalViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
    target.mSaveProgressBar = Utils.findOptionalViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
    target.mSaveCompleteTV = Utils.findOptionalViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
  }

  @Override
  public void unbind() {
    BatchResultActivity target = this.target;
    // Guards against unbinding twice, which would otherwise dereference the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnHome = null;
    target.mSaveText = null;
    target.mImageThumbnail = null;
    target.mImagePreviewLayout = null;
    target.mShareTo = null;
    target.mTvInstagram = null;
    target.mBtnInstagram = null;
    target.mPreviewLayout = null;
    target.mImagePreview = null;
    target.mSaveHintLayout = null;
    target.mSaveProgressBar = null;
    target.mSaveCompleteTV = null;

    // Detaching the listeners drops the anonymous classes that hold the activity, after which the
    // stored views are released.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnHomeView.setOnClickListener(null);
    btnHomeView = null;
    btnInstagramView.setOnClickListener(null);
    btnInstagramView = null;
    resultsPagePreviewView.setOnClickListener(null);
    resultsPagePreviewView = null;
  }
}

/*
 * Wires the results screen's views into the activity. The constructor looks up each required view
 * under the source view, casts it and stores it in an activity field. It also gives the back
 * button, home button and large preview image click listeners that all forward to the activity's
 * single onClick. Those three views are kept here so unbind can detach their listeners. unbind may
 * run only once after construction, and it clears every field it set.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FreeResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private FreeResultActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View viewBtnBack;

  private View viewBtnHome;

  private View viewImagePreview;

  public FreeResultActivity_ViewBinding(final FreeResultActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error Butter Knife throws when the id is absent
    // or the view has the wrong type. A missing id therefore fails here rather than later through
    // a null field.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
    viewBtnBack = view;
    // All three listeners call the same target.onClick, so that method must tell the views apart,
    // for example by v.getId(). The debouncing base drops a repeat click that arrives before it
    // re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
    target.mBtnHome = Utils.castView(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
    viewBtnHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handling are looked up and cast in one call.
    target.mSaveText = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
    target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
    target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.results_page_save_progressbar, "field 'mPreViewProgressbar'", ProgressBar.class);
    target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
    target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
    // This follows the same pattern as the back and home buttons: the found view is kept in a
    // field and given a forwarding listener.
    view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
    target.mImagePreview = Utils.castView(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
    viewImagePreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImagePreviewLayout = Utils.findRequiredViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
    target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
    target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
    target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeResultActivity target = this.target;
    // Guards against a double unbind, which would otherwise reach the listener fields after they
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call hits the guard above.
    this.target = null;

    target.mBtnBack = null;
    target.mBtnHome = null;
    target.mSaveText = null;
    target.mShareRecyclerView = null;
    target.mPreViewProgressbar = null;
    target.mImageThumbnail = null;
    target.mPreviewLayout = null;
    target.mImagePreview = null;
    target.mImagePreviewLayout = null;
    target.mSaveHintLayout = null;
    target.mSaveProgressBar = null;
    target.mSaveCompleteTV = null;

    // Each listener holds the activity through the captured target. Removing the listeners stops
    // the views from keeping the activity reachable.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnHome.setOnClickListener(null);
    viewBtnHome = null;
    viewImagePreview.setOnClickListener(null);
    viewImagePreview = null;
  }
}

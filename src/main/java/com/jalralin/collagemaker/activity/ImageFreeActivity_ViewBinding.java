/*
 * Looks up the free-layout editing screen's views under a source view and stores each one in a
 * field of the activity, casting it to the named widget type where one is given. No listeners are
 * attached here, so binding only fills references. unbind reverses the constructor by nulling all
 * fourteen fields, and it may run only once.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;
import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;

public class ImageFreeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private ImageFreeActivity target;

  public ImageFreeActivity_ViewBinding(ImageFreeActivity target, View source) {
    this.target = target;

    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.free_back, "field 'mBtnBack'", ImageView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.free_save, "field 'mBtnSave'", TextView.class);
    // These four controls are bound as plain View with no cast, so the layout may use any view
    // type for them.
    target.mCropLayout = Utils.findRequiredView(source, R.id.btn_menu_crop, "field 'mCropLayout'");
    target.mFilterLayout = Utils.findRequiredView(source, R.id.btn_menu_filter, "field 'mFilterLayout'");
    target.mFlipHLayout = Utils.findRequiredView(source, R.id.btn_flip_h, "field 'mFlipHLayout'");
    target.mFlipVLayout = Utils.findRequiredView(source, R.id.btn_flip_v, "field 'mFlipVLayout'");
    // findRequiredViewAsType throws if the id is absent or the view is not a ViewGroup, and names
    // the field in its message.
    target.mFreeMenuLayout = Utils.findRequiredViewAsType(source, R.id.free_menu_layout, "field 'mFreeMenuLayout'", ViewGroup.class);
    target.mFreeMenu = Utils.findRequiredViewAsType(source, R.id.free_menu, "field 'mFreeMenu'", ViewGroup.class);
    target.mMenuMask = Utils.findRequiredView(source, R.id.free_menu_mask, "field 'mMenuMask'");
    target.mBtnShadow = Utils.findRequiredViewAsType(source, R.id.free_shadow, "field 'mBtnShadow'", ImageView.class);
    target.mIvBorder = Utils.findRequiredViewAsType(source, R.id.iv_border, "field 'mIvBorder'", AppCompatImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext_input, "field 'mEditText'", EditText.class);
    // FreeBottomMenu is a custom widget, so the layout element must be that class or a subclass
    // for the cast to succeed.
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", FreeBottomMenu.class);
    target.mBtnAd = Utils.findRequiredViewAsType(source, R.id.free_ad, "field 'mBtnAd'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageFreeActivity target = this.target;
    // A second call fails fast here instead of nulling the fields of an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the view hierarchy be collected even if the activity object is
    // still held elsewhere.
    target.mBtnBack = null;
    target.mBtnSave = null;
    target.mCropLayout = null;
    target.mFilterLayout = null;
    target.mFlipHLayout = null;
    target.mFlipVLayout = null;
    target.mFreeMenuLayout = null;
    target.mFreeMenu = null;
    target.mMenuMask = null;
    target.mBtnShadow = null;
    target.mIvBorder = null;
    target.mEditText = null;
    target.mBottomMenu = null;
    target.mBtnAd = null;
  }
}

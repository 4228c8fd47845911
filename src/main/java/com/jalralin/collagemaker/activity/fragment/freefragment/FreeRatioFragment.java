/*
 * Shows a horizontal list of aspect ratios for the free layout and applies each pick at once
 * through FreeRatioPresenter and the FreeRatio preference. The ratio and name in effect when the
 * panel opened are kept as previousRatio and previousRatioName and saved across recreation. Cancel
 * writes these values back. Apply and cancel both close the panel with a circular reveal toward
 * the centre point given in the arguments.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.ItemSpaceDecoration;
import com.jalralin.collagemaker.activity.adapter.RatioAdapter;
import com.jalralin.collagemaker.appdata.AppDataStore;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.inshot.neonphotoeditor.R;

import unnamed.BaseFragment;
import unnamed.AppLog;
import unnamed.DimenUtils;
import unnamed.FreeRatioPresenter;
import unnamed.IFreeRatioView;
import unnamed.CircularRevealUtils;
import unnamed.ViewUtils;

public class FreeRatioFragment
    extends BaseFragment<IFreeRatioView, FreeRatioPresenter>
    implements RatioAdapter.OnRatioSelectedListener, IFreeRatioView {

  RecyclerView mRatioRecyclerView;
  TextView mRatioTitle;
  RelativeLayout mTitleBar;

  /**
   * Stays -1 until onViewCreated records the ratio in effect; a full ratio is recorded as 0 with
   * the full-ratio label.
   */
  private float previousRatio = -1;
  private String previousRatioName;

  /**
   * Set when a close begins so repeated taps cannot start a second reveal removal. Nothing in this
   * class resets it.
   */
  private boolean applying = false;
  private int centreX;
  private int centreY;


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_ratio_layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AppLog.log("FreeRatioFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
    ViewUtils.setVisible(mTitleBar, false);
    ViewUtils.setTypeface(mRatioTitle, mContext);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRatioRecyclerView.getLayoutParams();
    // Gives the horizontal ratio strip a fixed height of 109dp.
    lp.height = DimenUtils.dpToPx(mContext, 109);

    mRatioRecyclerView.setLayoutParams(lp);

    float ratio = FreeItemManager.getInstance().getRatio();
    String currentName = FreeItemManager.getInstance().getRatioName();
    // Full ratio is held as 0.0 with the localized full label, so a cancel restores it as 0.
    if (FreeItemManager.getInstance().isFullRatio()) {
      currentName = getString(R.string.ratio_full);
      ratio = 0.0f;
    }

    mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    int space = DimenUtils.dpToPx(mContext, 15);
    mRatioRecyclerView.addItemDecoration(new ItemSpaceDecoration(space, space, space));
    RatioAdapter ratioAdapter = new RatioAdapter(mContext, currentName, true,
        (ImageFreeActivity) mActivity);
    mRatioRecyclerView.setAdapter(ratioAdapter);
    ratioAdapter.setOnRatioSelectedListener(this);

    previousRatio = ratio;
    previousRatioName = currentName;

    if (getArguments() != null) {
      // Centre point the panel shrinks into when it closes.
      centreX = getArguments().getInt("CENTRE_X");
      centreY = getArguments().getInt("CENTRE_Y");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      AppDataStore.saveRatio(outState, previousRatio);
      outState.putString("mPreviousRatioName", previousRatioName);
    }
  }

  @Override
  public void onViewStateRestored(Bundle save) {
    super.onViewStateRestored(save);
    if (save != null) {
      previousRatio = AppDataStore.restoreRatio(save, previousRatio);
      previousRatioName = save.getString("mPreviousRatioName");
    }

  }

  public void onClickBtnApply() {
    applyRatio();
  }

  public void onClickBtnCancel() {
    // Writes back the preference, name and presenter ratio captured at open, which undoes every
    // pick made in the panel, and then closes the same way apply does.
    AppPreferences.getPreferences(mContext).edit().putFloat("FreeRatio", previousRatio).apply();
    FreeItemManager.getInstance().setRatioName(previousRatioName);
    mPresenter.setRatio(previousRatio);
    applyRatio();
  }

  public void applyRatio() {
    if (applying) {
      return;
    }
    applying = true;
    CircularRevealUtils.removeFragmentWithReveal(mActivity, this, centreX, centreY);
  }

  @Override
  protected String getFragmentName() {
    return "FreeRatioFragment";
  }

  @Override
  protected FreeRatioPresenter createPresenter() {
    return new FreeRatioPresenter((ImageFreeActivity) getActivity());
  }

  @Override
  public void onRatioSelected(int nameResId, int widthRatio, int heightRatio) {
    FreeItemManager.getInstance().setRatioName(getString(nameResId));
    // Float division keeps the fraction: 16 and 9 give about 1.778 rather than the integer 1. A
    // zero heightRatio yields infinity or NaN instead of throwing.
    float ratio = (float) widthRatio / (float) heightRatio;
    AppPreferences.setFreeRatio(mContext, ratio);
    mPresenter.setRatio(ratio);
  }

}

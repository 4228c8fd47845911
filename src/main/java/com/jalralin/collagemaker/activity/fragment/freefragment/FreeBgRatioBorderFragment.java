/*
 * Hosts a three-tab panel (ratio, border, background) for the free-layout editor and puts one
 * child fragment at a time into R.id.grid_fragment. FreeBgRatioBorderFragment_ViewBinding fills
 * the tab buttons and selection markers, and all of its click listeners route into onClickView.
 * onViewCreated then styles the buttons and picks the starting tab from the arguments. In each
 * branch of onClickView, the chosen tab's marker is made visible and its button set to full alpha,
 * while the other two markers are hidden and their buttons dimmed to 0.4. The apply button calls
 * c.removeFragment for this class and then refreshes a background list child if one is found.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.fragment.app.Fragment;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppDataStore;
import com.jalralin.collagemaker.message.FreeActionEvent;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.inshot.neonphotoeditor.R;

import unnamed.BaseFragment;
import unnamed.FreeBgRatioBorderPresenter;
import unnamed.FreeBgRatioBorderView;
import unnamed.ViewUtils;

public class FreeBgRatioBorderFragment extends BaseFragment<FreeBgRatioBorderView, FreeBgRatioBorderPresenter>
        implements View.OnClickListener {

    /**
     * The six tab buttons and markers are assigned in FreeBgRatioBorderFragment_ViewBinding and
     * set back to null in its unbind.
     */
    TextView mBtnBackground;
    TextView mBtnBorder;
    TextView mBtnRatio;
    View mSelectedRatio;
    View mSelectedBorder;
    View mSelectedBackground;

    /**
     * Looked up from mRootView at the end of onViewCreated rather than bound, and hidden again in
     * onDestroyView.
     */
    private View mShadowView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_grid_layout;
    }

    @Override
    protected String getFragmentName() {
        return "FreeBgRatioFreeBorderFragment";
    }

    /**
     * createPresenter casts getActivity(), so this fragment must be attached to an
     * ImageFreeActivity or the cast throws ClassCastException.
     */
    @Override
    protected FreeBgRatioBorderPresenter createPresenter() {
        return new FreeBgRatioBorderPresenter((ImageFreeActivity)getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the shadow overlay whenever this fragment's onDestroyView runs, after the base class has done
        // its part.
        ViewUtils.setVisible(mShadowView, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Making the root clickable lets it consume taps, so they do not fall through to views
        // beneath the panel.
        view.setClickable(true);
        ViewUtils.setTypeface(mBtnRatio, mContext);
        ViewUtils.setTypeface(mBtnBorder, mContext);
        ViewUtils.setTypeface(mBtnBackground, mContext);
        ViewUtils.applyTextStyle(mBtnRatio, mContext);
        ViewUtils.applyTextStyle(mBtnBorder, mContext);
        ViewUtils.applyTextStyle(mBtnBackground, mContext);
        // Opens on the background tab, or on the border tab when the menu's border button asks
        // for it. This runs before mShadowView is looked up, so the tab switch must not depend on
        // the shadow view.
        boolean border = getArguments() != null && getArguments().getInt(FreeActionEvent.KEY_PARAM) == 1;
        // Bundle.getInt returns 0 for a missing key, so only an explicit KEY_PARAM of 1 selects
        // the border tab; no arguments, 0 or any other value selects background.
        onClickView(border ? mBtnBorder : mBtnBackground);
        // The apply button is optional in the layout; when it exists, its clicks reach onClick
        // through this fragment's OnClickListener.
        View applyView = view.findViewById(R.id.free_apply);
        if (applyView != null)
            applyView.setOnClickListener(this);

        mShadowView = mRootView.findViewById(R.id.free_shadow);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the state of every graphic item plus the selected item's state id into the
        // saved-state bundle, writing 0 when nothing is selected.
        AppDataStore.saveItemsState(outState, GraphicItemManager.getItemsState());
        GraphicItem graphicItem = GraphicItemManager.getSelectedItem();
        AppDataStore.saveSelectedStateId(outState,
                graphicItem != null? graphicItem.getStateId() : 0);
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is handled here; the tab buttons reach onClickView through the
        // binding's listeners instead.
        if (v.getId() == R.id.free_apply) {
            // Passes this fragment's class to c.removeFragment, then calls refreshItemView on the
            // FreeBgListFragment child if c.findChildFragment returns one.
            c.removeFragment(mActivity, FreeBgRatioBorderFragment.class);
            FreeBgListFragment fragment =
                    (FreeBgListFragment) c.findChildFragment(this, FreeBgListFragment.class);
            if (fragment != null) {
                fragment.refreshItemView();
            }
        }
    }

    /**
     * Switches tabs for whichever of the three bound buttons is passed; any other view matches no
     * branch and changes nothing. Each branch follows the same order: return early if its child is
     * already shown, log the click, flip the three markers, set the alphas, then add or show its
     * child and hide the other two.
     */
    public void onClickView(View v) {
        if (v == mBtnRatio) {
            // Returning early stops a repeat tap on the active tab from logging another event or
            // touching the child fragments.
            if (c.isFragmentShown(
                    getChildFragmentManager(), FreeRatioFragment.class)) {
                return;
            }
            ViewUtils.logEvent(mContext, "Bg_Free", "Click_Ratio");
            ViewUtils.setVisible(mSelectedRatio, true);
            ViewUtils.setVisible(mSelectedBorder, false);
            ViewUtils.setVisible(mSelectedBackground, false);
            // The selected tab gets alpha 1 and the other two 0.4; for example, after tapping
            // Ratio, Border and Background both sit at 0.4.
            if (mBtnRatio != null) {
                mBtnRatio.setAlpha(1f);
            }
            if (mBtnBorder != null) {
                mBtnBorder.setAlpha(0.4f);
            }
            if (mBtnBackground != null) {
                mBtnBackground.setAlpha(0.4f);
            }
            // Children are found by a tag equal to their class name. The first visit adds a new
            // FreeRatioFragment into R.id.grid_fragment, and later visits show the existing
            // instance, which keeps its state.
            if (getChildFragmentManager().findFragmentByTag(FreeRatioFragment.class.getName()) == null) {
                c.addFragment(getChildFragmentManager(),
                        new FreeRatioFragment(), FreeRatioFragment.class, R.id.grid_fragment);
            } else {
                c.setFragmentShown(getChildFragmentManager(), FreeRatioFragment.class, true);
            }
            c.setFragmentShown(getChildFragmentManager(),
                    FreeBorderFragment.class, false);
            c.setFragmentShown(getChildFragmentManager(),
                    FreeBgListFragment.class, false);
        } else if (v == mBtnBorder) {
            if (c.isFragmentShown(getChildFragmentManager(), FreeBorderFragment.class)) {
                return;
            }
            ViewUtils.logEvent(mContext, "Bg_Free", "Click_Border");
            ViewUtils.setVisible(mSelectedRatio, false);
            ViewUtils.setVisible(mSelectedBorder, true);
            ViewUtils.setVisible(mSelectedBackground, false);
            if (mBtnRatio != null) {
                mBtnRatio.setAlpha(0.4f);
            }
            if (mBtnBorder != null) {
                mBtnBorder.setAlpha(1f);
            }
            if (mBtnBackground != null) {
                mBtnBackground.setAlpha(0.4f);
            }
            if (getChildFragmentManager().findFragmentByTag(FreeBorderFragment.class.getName()) == null) {
                c.addFragment(getChildFragmentManager(),
                        new FreeBorderFragment(), FreeBorderFragment.class, R.id.grid_fragment);
            } else {
                c.setFragmentShown(getChildFragmentManager(), FreeBorderFragment.class, true);
            }
            c.setFragmentShown(getChildFragmentManager(),
                    FreeRatioFragment.class, false);
            c.setFragmentShown(getChildFragmentManager(),
                    FreeBgListFragment.class, false);
        } else if (v == mBtnBackground) {
            if (c.isFragmentShown(
                    getChildFragmentManager(), FreeBgListFragment.class)) {
                return;
            }
            ViewUtils.logEvent(mContext, "Bg_Free", "Click_Bg");
            ViewUtils.setVisible(mSelectedRatio, false);
            ViewUtils.setVisible(mSelectedBorder, false);
            ViewUtils.setVisible(mSelectedBackground, true);
            if (mBtnRatio != null) {
                mBtnRatio.setAlpha(0.4f);
            }
            if (mBtnBorder != null) {
                mBtnBorder.setAlpha(0.4f);
            }
            if (mBtnBackground != null) {
                mBtnBackground.setAlpha(1f);
            }
            // FROM_LAYOUT reaches only a newly created FreeBgListFragment; an instance found by
            // tag keeps the arguments it was first given.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FROM_LAYOUT", true);
            if (getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName()) == null) {
                Fragment fragment = new FreeBgListFragment();
                fragment.setArguments(bundle);
                c.addFragment(getChildFragmentManager(),
                        fragment, FreeBgListFragment.class, R.id.grid_fragment);
            } else {
                c.setFragmentShown(getChildFragmentManager(),
                        FreeBgListFragment.class, true);
            }
            // The border and ratio children are hidden even if they were never added, so the same
            // two calls serve the first and later visits.
            c.setFragmentShown(getChildFragmentManager(),
                    FreeBorderFragment.class, false);
            c.setFragmentShown(getChildFragmentManager(),
                    FreeRatioFragment.class, false);
        }
    }
}

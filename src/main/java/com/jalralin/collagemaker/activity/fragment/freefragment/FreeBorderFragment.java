/*
 * Shows the border and spacing controls of the free-layout editor and passes seek bar changes to
 * FreeBorderPresenter. onViewCreated restores the spacing value from preferences, hides the border
 * row, and enables spacing only when GraphicItemManager has free items. The presenter can call
 * onItemsAvailable to run that check again. A border change calls updateBorder with no argument,
 * while a spacing change passes the new progress to updateSpace.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.inshot.neonphotoeditor.R;

import unnamed.BaseFragment;
import unnamed.FreeBorderPresenter;
import unnamed.FreeBorderView;
import unnamed.ViewUtils;

public class FreeBorderFragment extends BaseFragment<FreeBorderView, FreeBorderPresenter>
        implements FreeBorderView, SeekBar.OnSeekBarChangeListener {

    TextView mBorderLevel;
    SeekBar mBorderSeekbar;
    TextView mSpaceLevel;
    SeekBar mSpaceSeekbar;
    LinearLayout mBorderLayout;
    AppCompatImageView mSpaceIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_border_layout;
    }

    @Override
    protected String getFragmentName() {
        return "FreeBorderFragment";
    }

    @Override
    protected FreeBorderPresenter createPresenter() {
        return new FreeBorderPresenter((ImageFreeActivity)getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setTypeface(mBorderLevel, mContext);
        ViewUtils.setTypeface(mSpaceLevel, mContext);
        // The saved spacing defaults to 20, so a first open shows 20 on both the seek bar and its
        // label.
        int value = AppPreferences.getPreferences(mContext)
                .getInt("FreeBorderProgress", 20);
        mSpaceSeekbar.setProgress(value);
        mSpaceLevel.setText(String.valueOf(value));
        updateBorderViews();
        // Listeners are attached after the initial setProgress, so restoring the saved value does
        // not trigger updateSpace.
        mBorderSeekbar.setOnSeekBarChangeListener(this);
        mSpaceSeekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * The border row is always hidden here; only the spacing control's enabled state changes.
     */
    private void updateBorderViews() {
        ViewUtils.setVisible(mBorderLayout, false);
        setSpaceEnabled(GraphicItemManager.getFreeItems().size() > 0);
    }

    public void setSpaceEnabled(boolean enabled) {
        // When enabled, the icon is tinted dark gray rgb(72,72,72); when disabled, a lighter
        // rgb(174,174,174). For example, an empty item list disables the bar and lightens the
        // icon.
        int color = (enabled ? 72 : 174);
        mSpaceIcon.setColorFilter(Color.rgb(color, color, color));
        mSpaceSeekbar.setEnabled(enabled);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mBorderSeekbar) {
            mBorderLevel.setText(String.valueOf(progress));
            mPresenter.updateBorder();
        } else if (seekBar == mSpaceSeekbar) {
            mSpaceLevel.setText(String.valueOf(progress));
            mPresenter.updateSpace(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemsAvailable(boolean isEmpty) {
        if (!isEmpty) {
            updateBorderViews();
        }
    }
}

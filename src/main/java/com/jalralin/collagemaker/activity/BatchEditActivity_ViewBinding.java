/*
 * Wires the views of BatchEditActivity: the constructor looks up each of eleven views in source by
 * id, checks its type and stores it in the matching activity field, and unbind sets the same
 * eleven fields back to null. Each lookup passes a description of its field, which the Butterknife
 * helper uses in its error when a view is missing or has the wrong type. Unbind can run once; a
 * second call throws because target has already been cleared.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalralin.baseutils.widget.SpeedRecyclerView;
import com.jalralin.collagemaker.activity.widget.BatchLayoutView;
import com.jalralin.collagemaker.activity.widget.BatchToolsMenuLayout;
import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;

public class BatchEditActivity_ViewBinding implements Unbinder {
    public BatchEditActivity_ViewBinding(BatchEditActivity target, View source) {
        // Target is kept so unbind can clear the same activity's fields later.
        this.target = target;
        target.mBatchToolsMenuLayout = Utils.findRequiredViewAsType(source, R.id.batch_tools_menu, "field 'mBatchToolsMenuLayout'", BatchToolsMenuLayout.class);
        target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", LinearLayout.class);
        target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", FrameLayout.class);
        target.mEditPage = Utils.findRequiredViewAsType(source, R.id.edit_page, "field 'mEditPage'", TextView.class);
        target.mSpeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.speed_recyclerView, "field 'mSpeedRecyclerView'", SpeedRecyclerView.class);
        target.mFitLayoutView = Utils.findRequiredViewAsType(source, R.id.fit_layout_view, "field 'mFitLayoutView'", BatchLayoutView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.batch_cards_seekBar, "field 'mSeekBar'", SeekBar.class);
        target.mBtnFilter =  Utils.findRequiredViewAsType(source, R.id.btn_filter, "field 'mBtnFilter'", AppCompatImageView.class);
        target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mTvFilter'", TextView.class);

        target.mBgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycleView, "field 'mBgRecyclerView'", RecyclerView.class);

        target.mBannerAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mBannerAdLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        BatchEditActivity target = this.target;
        // A cleared target means unbind already ran, so a repeat call fails instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields so the binding no longer refers to the activity.
        this.target = null;
        target.mBatchToolsMenuLayout = null;
        target.mBtnBack = null;
        target.mBtnSave = null;
        target.mEditPage = null;
        target.mSpeedRecyclerView = null;
        target.mFitLayoutView = null;
        target.mSeekBar = null;
        target.mBtnFilter = null;
        target.mTvFilter = null;
        target.mBgRecyclerView = null;
        target.mBannerAdLayout = null;
    }

    private BatchEditActivity target;
}

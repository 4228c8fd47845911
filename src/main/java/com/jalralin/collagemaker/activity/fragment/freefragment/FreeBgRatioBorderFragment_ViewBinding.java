/*
 * Wires the views of FreeBgRatioBorderFragment from its inflated root. It binds three tab
 * TextViews, each given a click listener that forwards to onClickView, and three selection marker
 * views. The three clicked views are also kept in private fields so unbind can detach their
 * listeners, and unbind sets every fragment field assigned here back to null. The root passed in
 * must contain all six ids, because every lookup is required.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FreeBgRatioBorderFragment_ViewBinding implements Unbinder {

    private FreeBgRatioBorderFragment target;

    public FreeBgRatioBorderFragment_ViewBinding(FreeBgRatioBorderFragment target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming the field and method if the id is
        // missing, and castView throws if the view is not a TextView.
        View view = Utils.findRequiredView(source, R.id
                .free_background, "field 'mBtnBackground' and method 'onClickView'");
        target.mBtnBackground = Utils.castView(view, R.id.free_background, "field 'mBtnBackground'",
                TextView.class);
        this.backgroundView = view;
        // A DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs,
        // so a quick double tap calls onClickView once.
        view.setOnClickListener( new DebouncingOnClickListener() { 

                    @Override 
                    public void doClick(View p0) {
                        target.onClickView(p0);
                    }
                });

        view = Utils.findRequiredView(source, R.id.free_border, "field 'mBtnBorder' and method 'onClickView'");
        target.mBtnBorder = Utils.castView(view, R.id.free_border, "field 'mBtnBorder'",
                TextView.class);
        this.borderView = view;
        view.setOnClickListener( new DebouncingOnClickListener() { 

                    @Override 
                    public void doClick(View p0) {
                        target.onClickView(p0);
                    }
                });

        view = Utils.findRequiredView(source, R.id.free_ratio, "field 'mBtnRatio' and method 'onClickView'");
        target.mBtnRatio = Utils.castView(view, R.id.free_ratio, "field 'mBtnRatio'",
                TextView.class);
        this.ratioView = view;
        view.setOnClickListener( new DebouncingOnClickListener() { 

                    @Override 
                    public void doClick(View p0) {
                        target.onClickView(p0);
                    }
                });

        // The markers are bound as plain View, since onClickView only toggles their visibility.
        target.mSelectedRatio = Utils.findRequiredView(source, R.id.selected_ratio, "field 'mSelectedRatio'");
        target.mSelectedBorder = Utils.findRequiredView(source, R.id.selected_border, "field 'mSelectedBorder'");
        target.mSelectedBackground = Utils.findRequiredView(source, R.id.selected_bg, "field 'mSelectedBackground'");
    }

    @Override
    public void unbind() {
        FreeBgRatioBorderFragment target = this.target;
        // A second unbind fails fast instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnBackground = null;
        target.mBtnBorder = null;
        target.mBtnRatio = null;
        target.mSelectedRatio = null;
        target.mSelectedBorder = null;
        target.mSelectedBackground = null;

        // Listeners are removed through the kept view references, because the fragment's fields
        // were just set to null.
        backgroundView.setOnClickListener(null);
        backgroundView = null;
        borderView.setOnClickListener(null);
        borderView = null;
        ratioView.setOnClickListener(null);
        ratioView = null;
    }

    /**
     * These three references are kept only so unbind can remove the click listeners.
     */
    private View backgroundView;

    private View borderView;

    private View ratioView;
}

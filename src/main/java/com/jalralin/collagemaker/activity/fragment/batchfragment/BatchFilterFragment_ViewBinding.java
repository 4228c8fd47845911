/*
 * Binds BatchFilterFragment's apply button: the constructor requires btn_apply in the source view
 * and routes debounced clicks to onClickBtnApply. unbind detaches that listener.
 */
package com.jalralin.collagemaker.activity.fragment.batchfragment;

import android.view.View;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatchFilterFragment_ViewBinding implements Unbinder {
    private BatchFilterFragment target;

    private View viewBtnApply;

    public BatchFilterFragment_ViewBinding(final BatchFilterFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
        viewBtnApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnApply();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        viewBtnApply.setOnClickListener(null);
        viewBtnApply = null;
    }
}

/*
 * Binds the OK button of ProCelebrateFrament's layout. The constructor finds the required btn_ok
 * view and attaches a debounced click handler. That handler passes the target's activity and the
 * fragment class to c.removeFragmentNow. unbind releases the target and the listener.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import androidx.core.app.c;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ProCelebrateFrament_ViewBinding implements Unbinder {

    private ProCelebrateFrament target;
    private View btnOkView;

    public ProCelebrateFrament_ViewBinding(
            final ProCelebrateFrament target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.btn_ok,
                "method 'onClick'");
        this.btnOkView = view;
        // DebouncingOnClickListener filters out rapid repeat taps, so a double tap triggers
        // doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                c.removeFragmentNow(target.mActivity,
                        ProCelebrateFrament.class);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind may run only once; a second call throws because target is already null.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Clearing the listener drops the anonymous handler, which captured the target
            // fragment.
            this.btnOkView.setOnClickListener(null);
            this.btnOkView = null;
        }
    }
}

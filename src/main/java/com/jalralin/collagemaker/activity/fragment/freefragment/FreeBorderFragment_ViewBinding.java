/*
 * Assigns the six control views of FreeBorderFragment from its root and clears them in unbind.
 * Each lookup throws IllegalStateException if the id is missing or the view has the wrong type. No
 * listeners are set here; FreeBorderFragment attaches its own seek bar listeners in onViewCreated.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.inshot.neonphotoeditor.R;

import butterknife.internal.Utils;

public class FreeBorderFragment_ViewBinding implements Unbinder {

    private FreeBorderFragment target;

    public FreeBorderFragment_ViewBinding(FreeBorderFragment target, View source) {
        this.target = target;

        // These fields must be bound before FreeBorderFragment.onViewCreated runs, because it
        // calls setProgress and setColorFilter on them without null checks.
        target.mBorderLevel = Utils.findRequiredViewAsType(source, R.id
                .border_text_level, "field 'mBorderLevel'", TextView.class);
        target.mBorderSeekbar = Utils.findRequiredViewAsType(source, R.id.border_seekbar, "field 'mBorderSeekbar'",
                SeekBar.class);
        target.mSpaceLevel = Utils.findRequiredViewAsType(source, R.id.space_text_level, "field 'mSpaceLevel'",
                TextView.class);
        target.mSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.space_seekbar, "field 'mSpaceSeekbar'",
                SeekBar.class);
        target.mBorderLayout = Utils.findRequiredViewAsType(source, R.id.border_layout, "field 'mBorderLayout'",
                LinearLayout.class);
        target.mSpaceIcon = Utils.findRequiredViewAsType(source, R.id.space_icon, "field 'mSpaceIcon'",
                AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        FreeBorderFragment target = this.target;
        // Calling unbind a second time throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are cleared, any later read of the fragment's view fields, such as
        // setSpaceEnabled via onItemsAvailable, would throw NullPointerException.
        target.mBorderLevel = null;
        target.mBorderSeekbar = null;
        target.mSpaceLevel = null;
        target.mSpaceSeekbar = null;
        target.mBorderLayout = null;
        target.mSpaceIcon = null;
    }
}

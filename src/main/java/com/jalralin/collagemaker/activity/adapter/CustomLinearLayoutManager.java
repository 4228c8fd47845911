/*
 * Adds no behaviour of its own: the one constructor passes context, orientation and reverseLayout
 * straight to LinearLayoutManager.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The multi-fit card list's layout manager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

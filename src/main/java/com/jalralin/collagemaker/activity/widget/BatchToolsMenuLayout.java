/*
 * Wraps the batch_tools_menu_layout resource in a RelativeLayout. Every constructor inflates it
 * into this view, and the class adds no behaviour of its own.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.inshot.neonphotoeditor.R;

public class BatchToolsMenuLayout extends RelativeLayout {

    public BatchToolsMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from each constructor, so a subclass override runs before that subclass's own field
     * initializers and cannot rely on those fields.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.batch_tools_menu_layout, this);
    }

    public BatchToolsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatchToolsMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BatchToolsMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}

/*
 * Builds a vertical panel from the batch_layout_view resource. The panel holds a horizontally
 * scrolling SpeedRecyclerView and a progress overlay with an optional title. The constructor sizes
 * the list once from GlItemUtils measurements. Callers then toggle the overlay with showProgress
 * and hideProgress, which change only its visibility and text and never touch the list.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalralin.baseutils.widget.SpeedRecyclerView;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.inshot.neonphotoeditor.R;

import unnamed.AppLog;
import unnamed.StringHelper;
import unnamed.ViewUtils;

public class BatchLayoutView extends LinearLayout {
    private SpeedRecyclerView speedRecyclerView;
    // 加载进度布局
    private View progressLayout;
    // 加载进度标题
    private TextView progressTitle;

    public BatchLayoutView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared by every constructor and run right after the superclass constructor, so the inflated
     * children and the list size exist before any caller can use the view. The two log lines only
     * report the measured sizes.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.batch_layout_view, this);
        progressLayout = findViewById(R.id.progressbar_layout);
        progressTitle = findViewById(R.id.progress_title);
        speedRecyclerView = findViewById(R.id.speed_recyclerView);
        Rect cardDisplaySize = GlItemUtils.getCardDisplaySize(context, 1.0F);
        AppLog.info("GlItemUtils", StringHelper.newBuilder("cardDisplaySize-[width, height]=[").append(cardDisplaySize.width()).append(", ").append(cardDisplaySize.height()).toString());
        Rect multiFitReallySize = GlItemUtils.getMultiFitReallySize(context, true);
        AppLog.info("GlItemUtils", StringHelper.newBuilder("MultiFitReallySize-[width, height]=[").append(multiFitReallySize.width()).append(", ").append(cardDisplaySize.height()).append("]").toString());
        // The list takes its width from the multi-fit rect and its height from the card display
        // rect. For example, a 1000x700 multi-fit rect and a 900x600 card rect give a list 1000
        // wide and 600 tall.
        Rect displayRect = new Rect(0, 0, multiFitReallySize.width(), cardDisplaySize.height());
        // The cast needs the list's parent in the inflated layout to be a FrameLayout; with any
        // other parent type it throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) speedRecyclerView.getLayoutParams();
        layoutParams.width = displayRect.width();
        layoutParams.height = displayRect.height();
        speedRecyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        speedRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public BatchLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatchLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showProgress(String msg) {
        // A null or empty msg leaves the previous text in place but hides the title, so the
        // overlay shows with no caption.
        if (!TextUtils.isEmpty(msg)) {
            ViewUtils.setText(progressTitle, msg);
        }
        ViewUtils.setVisible(progressTitle, !TextUtils.isEmpty(msg));
        ViewUtils.setVisible(progressLayout, true);
    }

    public void hideProgress() {
        // Only the overlay is hidden; the title keeps its last text and visibility until the next
        // showProgress call.
        ViewUtils.setVisible(progressLayout, false);
    }
}

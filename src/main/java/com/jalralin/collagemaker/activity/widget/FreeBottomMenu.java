/*
 * Builds the bottom toolbar of the free-layout editor from nine buttons. Each click is turned into
 * an integer action code and posted as a FreeActionEvent on the default EventBus for other screens
 * to handle. During construction the crop, ratio and doodle buttons are hidden, and all buttons
 * get one shared width fitted to the screen. setAddEnabled and setFilterEnabled gray out two
 * buttons, and setClickable pushes the flag down to every button.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.collagemaker.message.FreeActionEvent;
import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppLog;
import unnamed.DimenUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.ViewUtils;

public class FreeBottomMenu extends LinearLayout implements View.OnClickListener {
    private LinearLayout ratioButton;
    private LinearLayout borderButton;
    private LinearLayout addButton;
    private LinearLayout doodleButton;
    private LinearLayout textButton;
    private LinearLayout filterButton;
    private LinearLayout stickerButton;
    private LinearLayout bgButton;
    private LinearLayout cropButton;
    private AppCompatImageView addIcon;
    private AppCompatImageView filterIcon;
    /**
     * Holds all nine buttons in a fixed order, hidden ones included. initView fills it, and both
     * the width pass and setClickable walk it.
     */
    private List<View> menuViews = new ArrayList<>();

    public FreeBottomMenu(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called by every constructor. It wires each button's click to onClick, styles each label and
     * sets its typeface, hides three buttons, and then sizes all the buttons.
     */
    protected void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.free_tools_menu_layout, this);

        ViewGroup menuLayout = findViewById(R.id.btn_layout);

        bgButton = findViewById(R.id.btn_bg);
        stickerButton = findViewById(R.id.btn_sticker);
        filterButton = findViewById(R.id.btn_filter);
        textButton = findViewById(R.id.btn_text);
        doodleButton = findViewById(R.id.btn_doodle);
        cropButton = findViewById(R.id.btn_crop);
        addButton = findViewById(R.id.btn_add);
        borderButton = findViewById(R.id.btn_border);
        ratioButton = findViewById(R.id.btn_ratio);

        addIcon = findViewById(R.id.iv_add);
        filterIcon = findViewById(R.id.iv_filter);

        bgButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        doodleButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);

        TextView sticker = findViewById(R.id.tv_sticker);
        TextView bg = findViewById(R.id.tv_bg);
        TextView filter = findViewById(R.id.tv_filter);
        TextView text = findViewById(R.id.tv_text);
        TextView doodle = findViewById(R.id.tv_doodle);
        TextView crop = findViewById(R.id.tv_crop);
        TextView add = findViewById(R.id.tv_add);
        TextView border = findViewById(R.id.tv_border);
        TextView ratio = findViewById(R.id.tv_ratio);
        unnamed.ViewUtils.applyTextStyle(sticker, getContext());
        unnamed.ViewUtils.applyTextStyle(bg, getContext());
        unnamed.ViewUtils.applyTextStyle(filter, getContext());
        unnamed.ViewUtils.applyTextStyle(text, getContext());
        unnamed.ViewUtils.applyTextStyle(doodle, getContext());
        unnamed.ViewUtils.applyTextStyle(crop, getContext());
        unnamed.ViewUtils.applyTextStyle(add, getContext());
        unnamed.ViewUtils.applyTextStyle(border, getContext());
        unnamed.ViewUtils.applyTextStyle(ratio, getContext());
        sticker.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        filter.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        text.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        doodle.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        crop.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        bg.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        add.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        border.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));
        ratio.setTypeface(unnamed.ViewUtils.getTypeface(getContext()));

        // These three stay hidden, which keeps them out of the visible count below; nothing in
        // this class shows them again.
        unnamed.ViewUtils.setVisible(cropButton, false);
        unnamed.ViewUtils.setVisible(ratioButton, false);
        unnamed.ViewUtils.setVisible(doodleButton, false);

        menuViews.addAll(Arrays.asList(bgButton, cropButton, filterButton, stickerButton, textButton, doodleButton, addButton, borderButton, ratioButton));
        List<View >views=menuViews;
        int widthPixels=DimenUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        // Counts only the buttons that are VISIBLE at this point, which depends on the inflated
        // layout plus the three hides above.
        int show=0;
        for (View view:views){
            if (view.getVisibility()==VISIBLE){
                ++show;
            }
        }
        // Spread the visible buttons over the screen width, each at least about 70dp wide
        float mul=widthPixels/DimenUtils.dpToPx(context,70.0F)+0.5f;
        // With fewer visible buttons than mul, the screen is split evenly: 4 buttons on a 1080 px
        // screen get 270 px each. Otherwise the width is the screen divided by mul. For example,
        // if the quotient is 5.14 then mul is 5.64, and six buttons each get (int)(1080/5.64) =
        // 191 px, making the row 1146 px wide.
        int width=show<mul?widthPixels/show:(int)(widthPixels/mul);
        // Every button gets this width, hidden or not, so a button shown later would take the same
        // size.
        for (View view:views){
            LayoutParams params=(LayoutParams) view.getLayoutParams();
            params.width=width;
            view.setLayoutParams(params);
        }
    }

    public FreeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FreeBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Enables or disables the Add button and its icon together. The icon is tinted dark gray when
     * enabled and light gray when disabled. A disabled button gets no click callback, so no Add
     * event is posted.
     */
    public void setAddEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
        addIcon.setEnabled(enabled);
        addIcon.setColorFilter(enabled ? Color.rgb(38, 38, 38) : Color.rgb(174, 174, 174));
    }

    /**
     * Same pattern as setAddEnabled, applied to the Filter button and its icon.
     */
    public void setFilterEnabled(boolean enabled) {
        filterButton.setEnabled(enabled);
        filterIcon.setEnabled(enabled);
        filterIcon.setColorFilter(enabled ? Color.rgb(38, 38, 38) : Color.rgb(174, 174, 174));
    }

    /**
     * Maps the clicked button's id to an action code and posts one FreeActionEvent. Most buttons
     * also log a tester line and an analytics event; Ratio logs neither. Bg and Border share code
     * 4 and differ only in the parameter set below.
     */
    @Override
    public void onClick(View v) {
        // A view that matches no case posts type -1.
        int type = -1;
        switch (v.getId()) {
            case R.id.btn_ratio:
                type = 1;
                break;
            case R.id.btn_filter:
                type = 3;
                AppLog.info("TesterLog-Filter", "点击图片滤镜菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Filter");
                break;
            case R.id.btn_add:
                type = 10;
                AppLog.info("TesterLog-Add Photo", "点击图片Add菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Add");
                break;
            case R.id.btn_bg:
                type = 4;
                AppLog.info("TesterLog-Sticker", "点击背景和比例菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Bg");
                break;
            case R.id.btn_border:
                type = 4;
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Border");
                break;
            case R.id.btn_sticker:
                type = 5;
                AppLog.info("TesterLog-Sticker", "点击图片贴纸菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Sticker");
                break;
            case R.id.btn_text:
                AppLog.info("TesterLog-Text", "点击图片Text菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Text");
                type = 6;
                break;
            case R.id.btn_doodle:
                type = 7;
                AppLog.info("TesterLog-Doodle", "点击图片Doodle菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Draw");
                break;
            case R.id.btn_crop:
                type = 9;
                AppLog.info("TesterLog-Crop", "点击图片Crop菜单按钮");
                ViewUtils.logEvent(getContext(), "Click_BottomMenu_FreeMode", "Crop");
                break;
        }
        FreeActionEvent freeActionEvent = new FreeActionEvent(type);
        // Text actions carry parameter 1 in the event, as does the border button (the panel opens
        // on its border tab); the other actions carry none.
        if (type == 6 || v.getId() == R.id.btn_border) {
            freeActionEvent.setParam(1);
        }
        // EventBus delivers the event to subscribers according to each subscriber's own thread
        // mode.
        EventBus.getDefault().post(freeActionEvent);
    }

    /**
     * Passes the flag to every button in menuViews, hidden ones included. The buttons carry their
     * own listeners, so changing only this container would not stop their clicks.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (View v: menuViews) {
            v.setClickable(clickable);
        }
    }
}

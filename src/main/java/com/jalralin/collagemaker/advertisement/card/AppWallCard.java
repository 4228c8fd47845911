/*
 * Shows an entry card that opens FunnyAdActivity and plays a frame animation on its icon. A "new"
 * badge shows until the card is clicked within the current day bucket. A click stores that bucket
 * in AppPreferences under appWallClickedTime, and initView reads it when the next card is built.
 * An external click listener is stored rather than installed, and it runs after the card's own
 * click steps. Window attachment is tracked so the animation restarts only while the card is
 * attached and visible.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.inshot.neonphotoeditor.R;

import unnamed.AppLog;
import unnamed.ViewUtils;

public class AppWallCard extends LinearLayout {
    private ImageView wallIcon;
    private TextView wallButton;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; it decides whether
     * onVisibilityChanged may restart the animation.
     */
    private boolean attachedToWindow;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    /**
     * Called when this view or any ancestor changes visibility; visibility is the new value of
     * changedView. wallIcon stays null until initView runs after the super constructor, so calls
     * that arrive earlier are skipped.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AppLog.debug("AppWallCard", "Visibility changed:" + visibility);
        if (wallIcon != null && attachedToWindow) {
            if (visibility == View.VISIBLE) {
                AppLog.debug("AppWallCard", "startAnimation");
                wallIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        // The drawable is reloaded before each start. Any Throwable, such as
                        // running out of memory while loading the frames, falls back to the static
                        // shoppingbag03 image after a collection request.
                        try {
                            wallIcon.setImageResource(R.drawable.shoppingbag);
                            ((AnimationDrawable) wallIcon.getDrawable()).start();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            System.gc();
                            wallIcon.setImageResource(R.drawable.shoppingbag03);
                        }
                    }
                });
            } else {
                AppLog.debug("AppWallCard", "stopAnimation");
                wallIcon.clearAnimation();
            }
        }
    }

    private View.OnClickListener clickListener;

    /**
     * Stores the listener instead of registering it on this view. It is called only from the
     * entrance child's click handler, after that handler's own steps.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public AppWallCard(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.app_wall_entrance_card, this);
        wallButton = findViewById(R.id.app_wall_btn);
        wallIcon = findViewById(R.id.app_wall_icon);
        // Time is bucketed by 86400000 ms (UTC days), so the bucket can differ from a local day.
        // curTime and clickedTime are not used; the check below recomputes both values.
        long curTime = System.currentTimeMillis() / 86400000L;
        long clickedTime = AppPreferences.getPreferences(context).getLong("appWallClickedTime", 0L);
        // The "new" badge is hidden once the card was clicked in the current time bucket
        if (System.currentTimeMillis() / 86400000L == AppPreferences.getPreferences(context)
                .getLong("appWallClickedTime", 0L)) {
            wallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            wallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_newmob, 0);
        }
        // Posting defers the start until the icon's message queue runs it. Only OutOfMemoryError
        // is caught here, and it falls back to the static shoppingbag01 image.
        wallIcon.post(new Runnable() {
            @Override
            public void run() {
                try {
                    wallIcon.setImageResource(R.drawable.shoppingbag);
                    ((AnimationDrawable) wallIcon.getDrawable()).start();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    wallIcon.setImageResource(R.drawable.shoppingbag01);
                }
            }
        });
        findViewById(R.id.app_wall_entrance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.logEvent(context, "Click_Result", "AppWallCard");
                // A failure to start the activity is printed and swallowed, so the badge is still
                // cleared and the listener still called.
                try {
                    Intent intent = new Intent(context, FunnyAdActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: a click 1.5 days after the epoch stores 1. Any card built while the
                // current bucket is still 1 then starts without the badge.
                long clickTime = System.currentTimeMillis() / 86400000L;
                AppPreferences.getPreferences(context).edit().putLong("appWallClickedTime", clickTime).apply();
                wallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (clickListener != null) {
                    // The listener receives the entrance view, not this card.
                    clickListener.onClick(view);
                }
            }
        });
    }

    public AppWallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AppWallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}

// Stand-in for Google Mobile Ads' AppOpenAdView (the ads SDK is not linked). No ad loads unless a
// test's own call supplies one; a supplied ad shows as a plain view that closes on a tap, and
// without one there is nothing to show.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppOpenAdView extends FrameLayout {

    private AppOpenAdPresentationCallback callback;

    public AppOpenAdView(Context context) {
        super(context);
    }

    public void setAppOpenAd(AppOpenAd ad) {
        if (ad == null) {
            throw new IllegalStateException("No app-open ad");
        }
        TextView view = new TextView(getContext());
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                setOnClickListener(null);
                if (callback != null) {
                    callback.onAppOpenAdClosed();
                }
            }
        });
    }

    public void setAppOpenAdPresentationCallback(AppOpenAdPresentationCallback callback) {
        this.callback = callback;
    }
}

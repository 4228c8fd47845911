/*
 * Full-screen, title-less activity that shows the app-open ad held by AdmobAdProvider inside a
 * frame, with an optional app icon and name passed as resource ids in the intent. Each onResume
 * builds a new AppOpenAdView and swaps it into the frame. Closing the ad logs an event and
 * finishes the activity, and any failure during setup finishes it too.
 */
package com.obrobex.admob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.inshot.neonphotoeditor.R;
import com.obrobex.admob.AdmobAdProvider;

import unnamed.AdTracker;

public class AdmobSplashAdActivity extends AppCompatActivity {

    FrameLayout adContainer;
    AppOpenAdView appOpenAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_admob_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Extras carry resource ids, and -1 marks an absent extra, leaving the layout's
                // own content shown.
                int appIcon = intent.getIntExtra("app_icon", -1);
                if (appIcon != -1) {
                    ImageView icon = findViewById(R.id.ad_admob_splash_icon);
                    if (icon != null) {
                        icon.setImageResource(appIcon);
                    }
                }
                TextView name = findViewById(R.id.ad_admob_splash_name);
                int appName = intent.getIntExtra("app_name", -1);
                if (appName != -1) {
                    name.setText(appName);
                }
            }

            adContainer = findViewById(R.id.ad_admob_splash_frame);
            appOpenAdView = new AppOpenAdView(this);
            appOpenAdView.setAppOpenAd(AdmobAdProvider.getInstance().getAppOpenAd());
            appOpenAdView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
                @Override
                public void onAppOpenAdClosed() {
                    AdTracker.getInstance().trackEvent(AdmobSplashAdActivity.this, "onAppOpenAdClosed");
                    finish();
                }
            });
            // onResume runs on every return to the activity, so clearing first keeps a single ad
            // view in the frame.
            adContainer.removeAllViews();
            adContainer.addView(appOpenAdView);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }

    }
}

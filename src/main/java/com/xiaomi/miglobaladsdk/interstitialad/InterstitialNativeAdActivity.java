/*
 * Shows a native interstitial ad on screen. launch starts the activity, onCreate takes the ad held
 * by AdHolder, and showAdView attaches the ad's view to a full or half container chosen by the ad.
 * The close button is made visible when a five-second countdown ends, and until then the timer's
 * ticks update the countdown text. The activity closes itself at once when there is no ad or no ad
 * view, and onDestroy cancels the timer and unregisters the ad view.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.xiaomi.miglobaladsdk.internal.holder.AdHolder;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import com.fenririx.Logger;

import app.miui.MiuiUtils;

public class InterstitialNativeAdActivity extends Activity {

    private INativeAd nativeAd;

    private ImageView closeButton;

    private TextView countdownText;
    private static long tickIntervalMs = 500;
    private static long countdownDurationMs = 5000;
    /**
     * Counts 5000 ms in 500 ms ticks and shows the remaining whole seconds rounded up: 4200 ms
     * left shows 5, and 800 ms left shows 1. Both callbacks use countdownText and closeButton, so
     * the timer may start only after showAdView has found both views.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countdownDurationMs, tickIntervalMs) {

        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText((millisUntilFinished / 1000 + 1) + "");
        }

        @Override
        public void onFinish() {
            countdownText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same transition pair as closeAd.
        overridePendingTransition(R.anim.open_fade_out, R.anim.open_fade_in);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad is read from the holder because the launching intent carries no extras.
        nativeAd = AdHolder.getInstance().getAd();

        if (nativeAd == null) {
            Logger.info("InterstitialNativeAdActivity", "InterstitialNativeAd is null");
            closeAd();
            return;
        }

        View adView = nativeAd.getAdView();
        if (adView == null) {
            Logger.info("InterstitialNativeAdActivity", "adView is null");
            closeAd();
            return;
        }
        showAdView(adView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from touching views after destruction. It also runs when
        // onCreate closed early and the timer never started.
        countDownTimer.cancel();
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd = null;
        }
    }

    private void applyFullScreenFlags() {
        View decorView = getWindow().getDecorView();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Android P and later have a platform field for laying the window into the display
        // cutout's short edges.
        if (currentapiVersion >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else {
            // Older devices: mark the window as notch-aware through the vendor flags
            MiuiUtils.addNotchFlag(layoutParams, 768);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, InterstitialNativeAdActivity.class);
        context.startActivity(intent);
    }


    private void showAdView(View adView) {
        setContentView(R.layout.style_native_interstitial_layout);
        applyFullScreenFlags();
        countdownText = (TextView) findViewById(R.id
                .tv_time);
        countdownText.setVisibility(View.VISIBLE);
        LinearLayout linearLayout;
        RelativeLayout rlAdContainer;
        FrameLayout mAdContainer;

        // The ad decides the layout: full-screen ads use the full container and its close button,
        // while other ads use the half container and the outside close button.
        if (nativeAd.isInterstitialAdFullScreen()) {
            rlAdContainer = (RelativeLayout) findViewById(R.id.rl_ad_container_full);
            rlAdContainer.setVisibility(View.VISIBLE);
            closeButton = findViewById(R.id.ad_close_full);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            mAdContainer = findViewById(R.id.ad_container_full);
            // A view can have only one parent, so the ad view is detached first. Note that this
            // clears every child of the old parent, not only the ad view.
            ViewGroup oAdParent = (ViewGroup) adView.getParent();
            if (oAdParent != null) {
                oAdParent.removeAllViews();
            }
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        } else {
            linearLayout = (LinearLayout) findViewById(R.id.ll_ad_container_half);
            linearLayout.setVisibility(View.VISIBLE);
            mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
            closeButton = findViewById(R.id.ad_close_outside);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            ViewGroup oAdParent = (ViewGroup) adView.getParent();
            if (oAdParent != null) {
                oAdParent.removeAllViews();
            }
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        }
        // Started last, once both views used by the timer's callbacks are assigned.
        countDownTimer.start();
    }

    private void closeAd() {
        finish();
        // The transition is overridden after finish so that the fade applies to the exit.
        overridePendingTransition(R.anim.open_fade_out, R.anim.open_fade_in);
    }

}

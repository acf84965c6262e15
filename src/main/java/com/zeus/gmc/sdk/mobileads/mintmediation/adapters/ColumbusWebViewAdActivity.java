/*
 * A full-screen activity that shows the URL from the "url" intent extra in a WebView with
 * JavaScript and DOM storage enabled. After five seconds it adds a SKIP label that finishes the
 * activity, and it swallows the back key. onDestroy calls ColumbusAdapter.onIsAdClosed, so every
 * way the activity ends is reported as the same close.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ColumbusWebViewAdActivity extends Activity {

    private static final String TAG = "ColumbusWebViewAdActivity";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String actLink = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(actLink)) {
            finish();
        }
        // requestWindowFeature has to run before setContentView, otherwise Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.loadUrl(actLink);

        setContentView(webView);

        // show a skip button after a delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the main looper 5000 ms after onCreate, because the label must be
                // built on the UI thread.
                TextView skipView = new TextView(ColumbusWebViewAdActivity.this);
                skipView.setText("SKIP");
                skipView.setTextColor(Color.DKGRAY);
                // The size is 20 in scaled pixels, the default unit of setTextSize.
                skipView.setTextSize(20);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START | Gravity.TOP;
                params.setMargins(50, 50, 50, 0);
                // The decor view is cast to FrameLayout so that the top-start gravity and the
                // 50-pixel left, top and right margins place the label over the WebView.
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.addView(skipView, params);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the close whether the activity was finished by SKIP, by an empty url or by the
        // system.
        ColumbusAdapter.onIsAdClosed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key marks it as handled, so back does not close the ad.
        // Every other key returns false without calling the default Activity handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

// Stand-in for Google Mobile Ads (play-services-ads is not served here): initialize records that
// the SDK was started, registerWebView the web views whose ads it would serve; no AdMob request is
// ever made.
package com.google.android.gms.ads;

import android.content.Context;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class MobileAds {
    private static volatile boolean initialized;
    private static final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<>());

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void registerWebView(WebView webView) {
        webViews.add(webView);
    }
}

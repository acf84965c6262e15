/*
 * A payment WebView whose constructors that take attributes install a PaymentWebViewClient built
 * from the context cast to Activity. The single-argument constructor keeps the plain WebViewClient
 * set by BaseWebView.
 */
package com.xiaomi.billingclient.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import t1.PaymentWebViewClient;

public class SdkWebView extends BaseWebView {
    public SdkWebView(@NonNull Context context) {
        super(context);
    }

    public SdkWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setViewClient(new PaymentWebViewClient((Activity) context, null));
    }

    public SdkWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setViewClient(new PaymentWebViewClient((Activity) context, null));
    }
}

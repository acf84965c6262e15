/*
 * Loads each overridden URL in the same CommonWebView after calling initWebView and returns true.
 * A null URL returns false.
 */
package com.xiaomi.glgm.base.view

import android.webkit.WebView
import android.webkit.WebViewClient

class CommonWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val webView = view as CommonWebView
        webView.initWebView()
        webView.loadUrl(url ?: return false)
        return true
    }
}

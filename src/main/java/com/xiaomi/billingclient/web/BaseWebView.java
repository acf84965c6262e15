/*
 * Sets up a WebView for hosted payment pages and links those pages to native code through a
 * JavaScript bridge object registered under a fixed name. Every constructor runs initWebSettings,
 * which enables JavaScript and DOM storage, turns off file access and caching, tags the user agent
 * and installs an SdkWebBridgeJS bound to this view. Page scripts reach notifyPageLoadFinished and
 * dispatchValueCallBack through that bridge. These forward to the load listener and the H5
 * callback, which must be set beforehand. A value callback also queues destroy on the view, so the
 * view tears itself down after handing over a result.
 */
package com.xiaomi.billingclient.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.AppConfig;

import org.json.JSONException;

import p1.H5Callback;
import p1.JsValueCallback;
import p1.LoadListener;

import billing.JsonDispatcher;

public class BaseWebView extends WebView {

    /**
     * Name under which page scripts see the bridge object on their window.
     */
    private static final String jsInterfaceName = "IapJsKit";
    /**
     * Appended to the default user agent string so the page can tell it is running inside this
     * view.
     */
    private static final String userAgentSuffix = "/iapPay";

    private H5Callback h5Callback;
    private LoadListener loadListener;


    public BaseWebView(@NonNull Context context) {
        super(context);
        initWebSettings(context);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebSettings(context);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebSettings(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        // Remote debugging of web contents is a process-wide switch, turned on only when the debug
        // flag is set.
        if (AppConfig.debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setTextZoom(100);
        String userAgent = settings.getUserAgentString();
        // Append only when the suffix is absent, so the string never carries it twice.
        if (!userAgent.contains(userAgentSuffix)) {
            settings.setUserAgentString(userAgent + userAgentSuffix);
        }
        // The bridge keeps this view and casts it back to BaseWebView for its load and value
        // callbacks, so the bridge must only be registered on this class.
        addJavascriptInterface(new SdkWebBridgeJS(this), jsInterfaceName);
        setWebViewClient(new WebViewClient());
        // Returning true marks each console message as handled, so none reaches the default
        // console logging.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Swallow page console output
                return true;
            }
        });
    }

    /**
     * Called through the bridge's pageLoadFinish; it does nothing when no listener has been set.
     */
    public void notifyPageLoadFinished() {
        if (loadListener != null) {
            loadListener.onPageLoadFinished();
        }
    }

    /**
     * The JSON is dispatched only if a callback is set, and a parse failure is printed and
     * dropped. In every case destroy is posted rather than called, because bridge calls arrive on
     * a background thread and the view must be torn down on its own thread.
     */
    public void dispatchValueCallBack(String json) {
        if (h5Callback != null) {
            try {
                JsonDispatcher.dispatch(json, h5Callback);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        post(this::destroy);
    }


    public void setH5ToCallBack(H5Callback h5Callback) {
        this.h5Callback = h5Callback;
    }

    public void setViewClient(WebViewClient webViewClient) {
        setWebViewClient(webViewClient);
    }

    public void setWebViewLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Adapts the caller's callback to the platform ValueCallback; the script's result arrives
     * later on the main thread.
     */
    public void evaluateScript(String script, JsValueCallback callback) {
        evaluateJavascript(script, callback::onReceiveValue);
    }


    /**
     * Detaches from the parent first, assuming it is a ViewGroup. It then stops loading, disables
     * scripts and loads a blank page so the page stops running before the platform destroy. An
     * exception from that destroy is printed, not thrown.
     */
    @Override
    public void destroy() {
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        setOnTouchListener(null);
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        loadUrl("about:blank");
        removeAllViews();
        try {
            super.destroy();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

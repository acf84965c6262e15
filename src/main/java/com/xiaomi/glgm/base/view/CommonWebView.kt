/*
 * Provides a WebView that lets a host AppActivity's back press step back through page history,
 * skipping about:blank entries, and that opens pop-up windows as sibling views in the same parent.
 * initWebView runs once per instance, called from onFinishInflate or from CommonWebViewClient. It
 * registers the back-press interceptor, applies the settings and installs a chrome client and a
 * view client. Progress and resource errors go to an optional LoadingListener. Detaching from the
 * window unregisters the interceptor.
 */
package com.xiaomi.glgm.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.xiaomi.glgm.base.activity.AppActivity
import unnamed.LogTag
import com.fenririx.Logger

class CommonWebView(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {
    /**
     * The one URL the back-press interceptor skips when walking history.
     */
    private val blankUrl = "about:blank"
    /**
     * Optional. Without it, progress is only logged and resource errors fall through to
     * WebViewClient's default handling.
     */
    private var loadingListener: LoadingListener? = null
    /**
     * The same instance is added in initWebView and removed in onDetachedFromWindow, so removal
     * matches the registration.
     */
    private val lifecycleCallback: AppActivity.BackPressInterceptor =
        AppActivity.BackPressInterceptor {
            // Skips over about:blank entries first, so a back press never stops on an empty page.
            // Going back lands only once the page loads, so the steps are counted on a copy of
            // the history and taken in one go.
            val history = copyBackForwardList()
            var index = history.currentIndex
            while (index > 0 && blankUrl == history.getItemAtIndex(index).url) {
                Logger.v(LogTag.TAG, "consumed about:blank webview history")
                index--
            }
            // Example: history [A, B, about:blank] at index 2 stops the loop at index 1, so it
            // calls goBackOrForward(1 - 1 - 2 = -2), lands on A and returns true.
            if (index > 0) {
                Logger.v(LogTag.TAG, "back consumed by webview history")
                goBackOrForward(index - 1 - history.currentIndex)
                true
            } else {
                // Here index is 0. For history [A, about:blank] at index 1 the view still jumps to
                // A with -1, but it returns false, which the log calls not consumed.
                if (index < history.currentIndex) goBackOrForward(index - history.currentIndex)
                false
            }
        }

    /**
     * Unregisters the interceptor so the activity no longer routes back presses to a detached
     * view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val host = context
        if (host is AppActivity) {
            host.backPressInterceptors.remove(lifecycleCallback)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initWebView()
    }

    /**
     * Set before any setup work so a second call returns at once. Nothing resets it.
     */
    private var initialized = false

    fun setLoadingListener(loadingListener: LoadingListener) {
        this.loadingListener = loadingListener
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        if (initialized) {
            return
        }
        initialized = true
        Logger.i(LogTag.TAG, "init $this")
        val host = context
        if (host is AppActivity) {
            host.addBackPressInterceptor(lifecycleCallback)
        }
        // The view stays see-through until the page paints its own background.
        setBackgroundColor(Color.TRANSPARENT)

        this.settings.run {
            this.setBuiltInZoomControls(true)
            this.setDisplayZoomControls(false)
            this.setUseWideViewPort(true)
            this.setJavaScriptEnabled(true)
            @Suppress("DEPRECATION")
            this.setSupportMultipleWindows(true)
            this.setJavaScriptCanOpenWindowsAutomatically(true)
            this.setGeolocationEnabled(true)      // allow webpage to use geolocation
            this.setUseWideViewPort(true)                // support viewport
            this.setLoadWithOverviewMode(true)           // default show in whole
            this.setAllowContentAccess(true)         // Allow to access the contents
            this.setLoadWithOverviewMode(true)        // All the contents will be displayed in the viewport
            this.setDatabaseEnabled(true)                // Support database storage
            this.setDomStorageEnabled(true)              // support DOM storage

            this.setAllowFileAccess(true)            // set can access file
            this.setAllowUniversalAccessFromFileURLs(false)  // Limit access to other origins from file scheme
            this.setMediaPlaybackRequiresUserGesture(false)  // Set auto play, require no user gesture to play
            this.setCacheMode(WebSettings.LOAD_DEFAULT)
        }

        this.webChromeClient = object : WebChromeClient() {

            // Accepts every new-window request by building a second CommonWebView and handing it
            // back through the WebViewTransport carried in resultMsg.obj.
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                Logger.i(LogTag.TAG, "onCreateWindow")

                val href = resultMsg?.obj
                // Built in code, this view has not run initWebView yet. CommonWebViewClient runs
                // it on the first URL override.
                val webView = CommonWebView(this@CommonWebView.context)
                // Assumes this view sits in a ViewGroup. The pop-up view is appended to that same
                // parent.
                val parent: ViewGroup = this@CommonWebView.parent as ViewGroup
                parent.addView(webView)
                webView.webViewClient = CommonWebViewClient()
                val transport: WebView.WebViewTransport = href as WebView.WebViewTransport
                transport.webView = webView
                // Sending the message is what lets WebView load the new window's content into the
                // transport's webView. Returning true reports the window as created.
                resultMsg!!.sendToTarget()
                return true
            }

            override fun onCloseWindow(window: WebView?) {
                Logger.i(LogTag.TAG, "onCloseWindow")
                super.onCloseWindow(window)
                val parent: ViewGroup = this@CommonWebView.parent as ViewGroup
                // Removes the pop-up view from the parent it was added to in onCreateWindow.
                parent.removeView(window)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Logger.i(LogTag.TAG, "progress : $newProgress")
                // newProgress runs from 0 to 100 and is forwarded on every change.
                loadingListener?.onProgressChanged(view, newProgress)
            }
        }


        this.webViewClient = object : WebViewClient() {


            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                Logger.i(LogTag.TAG, "onReceivedError")
                // When a listener is set, it replaces WebViewClient's default error handling
                // entirely.
                if (loadingListener != null) {
                    loadingListener?.onReceivedError(view, request, error)
                } else {
                    super.onReceivedError(view, request, error)
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                Logger.i(LogTag.TAG, "onReceivedHttpError")
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.i(LogTag.TAG, "url : $url")
                return super.shouldOverrideUrlLoading(view, url)
            }

            // The older error callback is only logged and never reaches the LoadingListener.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                Logger.i(LogTag.TAG, "onReceivedError errorCode : $errorCode")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

    }

    /**
     * Receives the progress and request-error events forwarded from this view's clients.
     */
    interface LoadingListener {
        /////////////////////////////////////////////////////////////////////////
        // Progress listening
        /////////////////////////////////////////////////////////////////////////

        fun onProgressChanged(view: WebView?, newProgress: Int)

        /**
         * report error
         */
        fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        )
    }
}

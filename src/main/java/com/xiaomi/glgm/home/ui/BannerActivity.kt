/*
 * Shows a web page in a WebView created in code, with a title bar, a progress bar and a
 * tap-to-retry error view. start puts the URL and an optional title into the intent. onCreate
 * builds the WebView, reads those extras, applies the settings, clients and listeners, and then
 * loads the URL. BannerWebViewClient shows the error view when a load fails and sends URLs with
 * the configured scheme to another app. On Android N and up it does this from the request; on
 * older releases it does it at page start. Reconnects and taps on the error view reload the page,
 * and onDestroy tears down the WebView and ends the whole process.
 */
package com.xiaomi.glgm.home.ui

import unnamed.ToastHelper

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity
import com.xiaomi.glgm.base.view.ErrorView
import unnamed.AdapterRefresher
import unnamed.CountFormatter
import unnamed.ConnectivityEvent
import com.fenririx.Logger
import unnamed.NetworkUtils
import unnamed.PageLoadTracker
import unnamed.SdkVersion
import unnamed.ThrottledClickListener

class BannerActivity : BaseSwipeBackActivity() {
    private var bannerUrl : String = ""
    private var bannerTitle: String = ""
    private var webView: WebView? = null
    /**
     * The last progress value, from 0 to 100, used as the starting point of the next bar
     * animation.
     */
    private var lastProgress = 0

    companion object {
        /**
         * bannerUrl is required because initWebView reads it with !!, while the title may be null.
         */
        fun start(activity: Activity, bannerUrl: String, bannerTitle: String?) {
            val intent = Intent(activity, BannerActivity::class.java)
            intent.putExtra("extra_banner_url", bannerUrl)
            intent.putExtra("extra_banner_title", bannerTitle)
            activity.startActivity(intent)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initWebView()
    }

    @SuppressLint("NewApi")
    private fun initWebView() {
        // Creating a WebView can throw. If it does, the screen shows a toast, logs the error,
        // reports it, and finishes before any view is touched.
        try {
            // On Android P and up, the suffix gives this activity's WebView its own data
            // directory. It must be set before any WebView in the process is created.
            if (SdkVersion.isAtLeastP) {
                WebView.setDataDirectorySuffix("WebViewData_BannerActivity")
            }
            this.webView = WebView(this)
        } catch (ex: Exception) {
            this.showToast(R.string.banner_web_init_error)
            Logger.logException("PrivacyActivity", ex)
            PageLoadTracker.track("webview")
            this.finish()
            return
        }
        findViewById<FrameLayout>(R.id.webViewContainer)!!.addView(
            this.webView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Throws if the URL extra is missing.
        this.bannerUrl = this.intent.getStringExtra("extra_banner_url")!!
        // The title extra is optional
        this.bannerTitle = this.intent.getStringExtra("extra_banner_title") ?: ""
        // The title is set only when it is not blank. onReceivedTitle may later replace it with
        // the page's own title.
        if (CountFormatter.isNotBlank(this.bannerTitle)) {
            findViewById<TextView>(R.id.titleText)!!.text = this.bannerTitle
        }
        this.setupWebView()
        this.bindListeners()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        // Turns on JavaScript and DOM storage, allows pinch zoom with the on-screen zoom buttons
        // hidden, and fits the page to the width using a wide viewport with overview mode.
        val webSettings = if (this.webView != null) this.webView!!.settings else null
        webSettings?.javaScriptEnabled = true
        webSettings?.builtInZoomControls = true
        webSettings?.setDisplayZoomControls(false)
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.domStorageEnabled = true
    }

    private fun setupWebView() {
        this.configureWebSettings()
        if (this.webView != null){
            this.webView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        }
        if (this.webView != null){
            // Page progress goes to updateProgress, and a non-empty page title replaces the text
            // in the title bar.
            this.webView!!.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    updateProgress(newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (CountFormatter.isNotEmpty(title)) {
                        findViewById<TextView>(R.id.titleText)!!.text = title
                    }
                }
            }
        }
        if (this.webView != null) {
            // Both runnables hide the error view. The client runs them only below Android N, when
            // a page with the configured scheme starts or finishes.
            this.webView!!.webViewClient = BannerWebViewClient(
                this,
                findViewById<ErrorView>(R.id.default_error_id),
                Runnable {
                    this@BannerActivity.findViewById<ErrorView>(R.id.default_error_id)!!
                        .setVisibility(View.GONE)
                },
                Runnable {
                    this@BannerActivity.findViewById<ErrorView>(R.id.default_error_id)!!
                        .setVisibility(View.GONE)
                }
            )
        }
        if (this.webView != null) {
            this.webView!!.loadUrl(this.bannerUrl)
        }
    }


    /**
     * Starts a 200 ms animation on the bar's progress property, sets the value directly, and
     * stores it for the next call. At 100 the bar is hidden and its animation is cleared.
     */
    private fun updateProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar)!!.clearAnimation()
        val progressAnimation = ObjectAnimator.ofFloat(
            findViewById<ProgressBar>(R.id.progressBar),
            "progress",
            this.lastProgress.toFloat(),
            progress.toFloat() / 100.0f
        )
        progressAnimation.duration = 200L
        progressAnimation.start()
        findViewById<ProgressBar>(R.id.progressBar)!!.setProgress(progress)
        this.lastProgress = progress
        if (progress == 100) {
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBar)!!.clearAnimation()
        }
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.back_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@BannerActivity.finish()
            }
        })
        // Tapping the error view reloads the page.
        findViewById<ErrorView>(R.id.default_error_id)!!.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                reloadData()
            }
        })
    }

    /**
     * Does nothing while offline. Online, it reloads at once and hides the error view after 1000
     * ms.
     */
    fun reloadData() {
        if (NetworkUtils.isConnected(this.applicationContext)) {
            this.findViewById<ErrorView>(R.id.default_error_id)!!.postDelayed((object : Runnable {
                override fun run() {
                    this@BannerActivity.findViewById<ErrorView>(R.id.default_error_id)!!
                        .setVisibility(View.GONE)
                }
            }), 1000L)
            if (this.webView != null) {
                this.webView!!.reload()
            }
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_banner)
    }

    override fun shouldMonitorNetwork(): Boolean {
        return true
    }

    /**
     * Acts only on connect events. AdapterRefresher.runIf is given the condition that a WebView
     * exists and the URL is not blank.
     */
    override fun onNetworkEvent(action: ConnectivityEvent.Event) {
        if (action.isConnected()) {
            AdapterRefresher.runIf(this.webView != null && CountFormatter.isNotBlank(this.bannerUrl)) {
                this@BannerActivity.reloadData()
            }
        }
    }

    /**
     * Walks back through the WebView history before leaving the screen.
     */
    override fun onBackPressed() {
        if (this.webView != null && this.webView!!.canGoBack()) {
            if (this.webView != null) {
                this.webView!!.goBack()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The WebView is paused and resumed together with the activity.
     */
    override fun onPause() {
        super.onPause()
        if (this.webView != null) {
            this.webView!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (this.webView != null) {
            this.webView!!.onResume()
        }
    }

    /**
     * Detaches the WebView by clearing every child of its parent, then destroys it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this.webView != null) {
            val parent = this.webView!!.parent
            if (parent != null) {
                (parent as ViewGroup?)!!.removeAllViews()
            }
        }
        if (this.webView != null) {
            this.webView!!.destroy()
        }
        // Ends the whole app process with System.exit(0) each time this activity is destroyed.
        this.exitProcess()
    }

    private fun exitProcess() {
        System.exit(0)
    }

    /**
     * Holds the context used for strings, intents and toasts, an optional error view, and two
     * optional actions that run at page start and finish below Android N.
     */
    class BannerWebViewClient(
        private var context: Context, private var errorView: View?,
        onStartAction: Runnable?, onFinishAction: Runnable?
    ) : WebViewClient() {
        private var onStartAction: Runnable?
        private var onFinishAction: Runnable?

        init {
            this.onStartAction = onStartAction
            this.onFinishAction = onFinishAction
        }

        /**
         * Null URIs are ignored. Otherwise the URI goes to any app that handles ACTION_VIEW, and a
         * toast is shown if none resolves.
         */
        private fun openExternalUri(uri: Uri?) {
            if (uri != null) {
                val intent = Intent("android.intent.action.VIEW", uri)
                if (intent.resolveActivity(this.context.packageManager) != null) {
                    this.context.startActivity(intent)
                } else {
                    ToastHelper.show(this.context, R.string.findfriends_no_browser)
                }
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            this.handleError(error)
        }

        /**
         * Logs the error and shows the error view if one was given; it never hides the view again.
         */
        private fun handleError(error: Any?) {
            Logger.error("WebViewClient", "handleError$error")
            if (this.errorView != null) {
                this.errorView!!.visibility = View.VISIBLE
            }
        }

        /**
         * Below N this returns false and leaves the scheme check to onPageStarted. On N and up, a
         * URL whose scheme equals common_https_scheme is opened outside and true is returned, so
         * the WebView does not load it; other schemes load in place.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (!SdkVersion.isAtLeastN) {
                return false
            } else {
                val uri = request?.url
                val scheme = uri?.scheme
                if (TextUtils.equals(this.context.getString(R.string.common_https_scheme), scheme)) {
                    val requestUri = request?.getUrl()
                    this.openExternalUri(requestUri)
                    return true
                } else {
                    return false
                }
            }
        }

        /**
         * On N and up this returns at once, because shouldOverrideUrlLoading handles the scheme
         * there. Below N, a matching scheme is opened outside and then onStartAction runs.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (SdkVersion.isAtLeastN) {
                return
            }
            val uri = Uri.parse(url)
            val scheme = uri?.scheme
            if (TextUtils.equals(this.context.getString(R.string.common_https_scheme), scheme)) {
                this.openExternalUri(uri)
                this.onStartAction?.run()
            }
        }

        /**
         * Below N, a page with a matching scheme runs onFinishAction and steps back one history
         * entry when that is possible.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (SdkVersion.isAtLeastN) {
                return
            }
            val uri = Uri.parse(url)
            val scheme = uri?.scheme
            if (TextUtils.equals(this.context.getString(R.string.common_https_scheme), scheme)) {
                this.onFinishAction?.run()
                if (view!!.canGoBack()) {
                    view.goBack()
                }
            }
        }
    }
}

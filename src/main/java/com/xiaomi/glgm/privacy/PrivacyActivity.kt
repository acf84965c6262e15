/*
 * Shows one of two web pages, picked by an int extra, in a WebView built in code and placed into a
 * container, with a title, a progress bar and an error view. onCreate runs initWebView, which
 * builds the WebView, then applyPageType picks the title and url, then setupWebView sets settings
 * and clients before loading, and bindListeners wires the buttons last. Load errors reported by
 * the WebViewClient make the error view visible. Tapping that view, or a connectivity event that
 * reports a connection, reloads the page and hides the view after a delay. The state shared across
 * these methods is the nullable webView, the loaded url and the last progress value.
 */
package com.xiaomi.glgm.privacy

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import unnamed.AppConfig
import unnamed.ConnectivityEvent
import com.fenririx.Logger
import unnamed.NetworkUtils
import unnamed.PageLoadTracker
import unnamed.ThrottledClickListener
import unnamed.hasText

class PrivacyActivity : BaseSwipeBackActivity() {
    /**
     * Null until initWebView builds it, and stays null if building throws, which is why each use
     * goes through a safe call.
     */
    private var webView: WebView? = null

    /**
     * Last progress value reported by the WebChromeClient, from 0 to 100; the next animation
     * starts from it.
     */
    private var progress: Int = 0
    /**
     * Set by applyPageType before loadUrl; the connectivity handler reloads only once it holds
     * text.
     */
    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWebView()
    }

    override fun shouldMonitorNetwork(): Boolean {
        return true
    }

    /**
     * Only connected events act; a disconnect changes nothing, so an error view that is already
     * showing stays shown.
     */
    override fun onNetworkEvent(action: ConnectivityEvent.Event) {
        if (action.isConnected()) {
            AdapterRefresher.runIf(webView != null && url.hasText()) {
                reloadIfConnected()
            }
        }
    }

    /**
     * Connectivity is checked again here, so while offline neither the reload nor the hide
     * happens. The reload starts at once, but the error view is hidden only 1000 ms later.
     */
    private fun reloadIfConnected() {
        if (NetworkUtils.isConnected(applicationContext)) {
            findViewById<ErrorView>(R.id.default_error_id)!!.postDelayed({
                findViewById<ErrorView>(R.id.default_error_id)!!.visibility = View.GONE
            }, 1000)
            webView?.reload()
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_privacy)
    }

    /**
     * removeAllViews clears every child of the WebView's parent, which detaches the WebView before
     * destroy is called on it.
     */
    override fun onDestroy() {
        super.onDestroy()
        val parent = webView?.parent
        if (parent != null) {
            (parent as ViewGroup).removeAllViews()
        }
        webView?.destroy()
        exitApp()
    }

    private fun exitApp() {
        System.exit(0)
    }

    /**
     * NewApi is suppressed because setDataDirectorySuffix exists only from API 28, and the call is
     * guarded by AppConfig.isAndroidPOrAbove.
     */
    @SuppressLint("NewApi")
    private fun initWebView() {
        try {
            // The data directory suffix must be set before the first WebView in the process is
            // created, so it comes before WebView(this).
            if (AppConfig.isAndroidPOrAbove) {
                WebView.setDataDirectorySuffix("WebViewData_PrivacyActivity")
            }
            webView = WebView(this)
        } catch (e: Exception) {
            showToast(R.string.webview_error)
            Logger.exception("PrivacyActivity", e)
            PageLoadTracker.track("webview")
            finish()
            return
        }
        findViewById<FrameLayout>(R.id.webViewContainer)!!.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Order matters: applyPageType sets the url and starts the load, and bindListeners runs
        // only after that.
        val privacyType = getPrivacyType()
        applyPageType(privacyType)
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.back_button)!!.setOnClickListener {
            finish()
        }
        findViewById<ErrorView>(R.id.default_error_id)!!.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                reloadIfConnected()
            }
        })
    }

    /**
     * When the extra is missing, the result is 0, never null, despite the nullable return type.
     */
    private fun getPrivacyType(): Int? {
        return intent.getIntExtra("extra_privacy_type", 0)
    }

    /**
     * Any value other than 1, including the default 0, takes the first branch.
     */
    private fun applyPageType(privacyType: Int?) {
        if (privacyType != 1) {
            findViewById<TextView>(R.id.titleText)!!.text = getString(R.string.profile_policy)
            url = getString(R.string.user_agreement)
        } else {
            findViewById<TextView>(R.id.titleText)!!.text = getString(R.string.title_agreement)
            url = getString(R.string.privacy_policy)
        }
        setupWebView()
    }

    /**
     * Settings and both clients are set before loadUrl, so progress and errors from the first load
     * are reported.
     */
    private fun setupWebView() {
        configureWebSettings()
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                updateProgress(progress)
            }
        }
        webView?.webViewClient = ErrorWebViewClient(findViewById<ErrorView>(R.id.default_error_id))
        webView?.loadUrl(url)
    }

    /**
     * Back first steps through the WebView history; the activity handles it only when there is no
     * page to go back to.
     */
    override fun onBackPressed() {
        if (webView?.canGoBack() != true) {
            super.onBackPressed()
        } else {
            webView?.goBack()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        webView?.reload()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * The bar is set straight to the new value and stored. At 100 it is hidden and its animations
     * are cleared.
     */
    private fun updateProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar)!!.clearAnimation()
        val objectAnimator = ObjectAnimator.ofFloat(findViewById<ProgressBar>(R.id.progressBar), "progress", this.progress.toFloat(), progress / 100f)
        objectAnimator.duration = 200
        objectAnimator.start()
        findViewById<ProgressBar>(R.id.progressBar)!!.progress = progress
        this.progress = progress
        if (this.progress == 100) {
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBar)!!.clearAnimation()
        }
    }

    /**
     * JavaScript and DOM storage are on. Pinch zoom works with the on-screen buttons hidden, and
     * the wide viewport plus overview mode fit the page to the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        webView?.settings?.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
        }
    }

    /**
     * This client only ever makes the error view visible; hiding it is left to reloadIfConnected.
     */
    private class ErrorWebViewClient(private var errorView: View?) : WebViewClient() {
        override fun onReceivedError(webView: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError)
            showError(webResourceError)
        }

        private fun showError(error: Any?) {
            Logger.error("WebViewClient", "handleError$error")
            errorView?.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Passing privacyType 1 selects the second branch of applyPageType; any other value
         * selects the first.
         */
        fun start(activity: Activity, privacyType: Int) {
            val intent = Intent(activity, PrivacyActivity::class.java)
            intent.putExtra("extra_privacy_type", privacyType)
            activity.startActivity(intent)
        }
    }
}

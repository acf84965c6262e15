/*
 * Hosts a WebView inside an abstract activity whose subclasses supply the container and an
 * optional progress bar, and may override cache mode, auto-loading and ad support. onCreate
 * fetches the GameDetailViewModel first and only then builds the WebView, so the client callbacks
 * can pass page start, finish, progress, errors and URL decisions to that view model. Navigation
 * the view model does not claim falls through to a DefaultUrlHandler. The nested client holds the
 * activity only weakly and gives neutral answers once it is gone, and onDestroy detaches and
 * destroys the WebView.
 */
package com.fenririx.play

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.miui.AppContextHolder as AppContextProvider
import com.google.android.gms.ads.MobileAds
import com.fenririx.play.game.GameDetailViewModel
import com.fenririx.play.helper.ForceDarkHelper
import com.fenririx.play.helper.hide
import com.fenririx.play.helper.show
import com.fenririx.play.ui.base.BaseActivity
import urlhandler.DefaultUrlHandler
import urlhandler.UrlHandler
import java.lang.ref.WeakReference

abstract class BaseWebViewActivity<VB: ViewBinding>(layoutId: Int) : BaseActivity<VB>(layoutId) {


    /**
     * Starts with a space so it reads as a separate token; the contains check in initWebView uses
     * it to avoid appending the tag twice.
     */
    private val BROWSER_USERAGENT_SUFFIX = " GameBrowser/"
    private lateinit var mUrlHandler: UrlHandler
    private lateinit var _webView: WebView
    val webView: WebView
        get() = _webView

    open protected val cacheMode: Int
        get() = WebSettings.LOAD_DEFAULT

    open protected fun autoLoad(): Boolean {
        return true
    }

    open protected fun enableAD(): Boolean {
        return false
    }

    lateinit var gameDetailViewModel: GameDetailViewModel
        protected set
    abstract val progressbar: ProgressBar?
    abstract val webViewContainer: ViewGroup

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Built from the context returned by AppContextProvider, not from this activity, then
        // attached to the subclass container below.
        _webView = WebView(AppContextProvider.getContext())
        _webView.setBackgroundColor(Color.TRANSPARENT)
        val settings = _webView.getSettings()
        settings.cacheMode = cacheMode
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        // Never allowing mixed content means an HTTPS page will not load HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.loadWithOverviewMode = true
        setDarkMode(settings)
        webViewContainer.addView(
            _webView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Third-party cookies and MobileAds registration are set up only when a subclass turns ads
        // on.
        if (enableAD()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(_webView, true)
            MobileAds.registerWebView(_webView)
        }
        // Must be assigned before any load, because WeakWebViewClient reads mUrlHandler in
        // shouldOverrideUrlLoading.
        mUrlHandler = DefaultUrlHandler()
        _webView.setVerticalScrollBarEnabled(true)
        _webView.setWebChromeClient(webChromeClient)
        _webView.setWebViewClient(WeakWebViewClient(this))
        val settings2 = _webView.getSettings()
        val originUserAngent = settings2.userAgentString
        // Drop the WebView marker and tag the user agent with the browser version, once
        if (!originUserAngent.contains(BROWSER_USERAGENT_SUFFIX)) {
            // For example "Mozilla/5.0 (Linux; Android 13; wv) AppleWebKit/537.36" becomes
            // "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 GameBrowser/3.8.3".
            settings2.userAgentString = (originUserAngent.replace("; wv", "")
                    + BROWSER_USERAGENT_SUFFIX + "3.8.3")
        }
        val url = intent.getStringExtra("EXTRA_URL")
        // Nothing loads when autoLoad is false or the intent has no EXTRA_URL; the subclass then
        // calls loadUrl itself.
        if (autoLoad() && url != null) {
            _webView.loadUrl(url)
            gameDetailViewModel.onUrlLoadStart(url)
        }
    }

    /**
     * The weak reference keeps the WebView's client from holding the activity alive after it
     * finishes.
     */
    private class WeakWebViewClient(webViewActivity: BaseWebViewActivity<*>) : WebViewClient() {
        private val activityRef: WeakReference<BaseWebViewActivity<*>?> =
            WeakReference<BaseWebViewActivity<*>?>(
                webViewActivity
            )

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest
        ): Boolean {
            val activity = this.activityRef.get()
            if (activity != null) {
                // With ads off the view model is skipped and the handler decides; with ads on, a
                // true from the view model consumes the navigation.
                if (!activity.enableAD() || !activity.gameDetailViewModel.shouldOverrideUrlLoading(
                        view,
                        request.url.toString()
                    )
                ) {
                    return activity.mUrlHandler.handleUrl(view, request.url.toString())
                }
                return true
            }
            return false
        }

        /**
         * Unlike the request overload, this one asks the view model whatever enableAD returns.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val activity = this.activityRef.get()
            if (activity != null) {
                if (!activity.gameDetailViewModel.shouldOverrideUrlLoading(view, url)) {
                    return activity.mUrlHandler.handleUrl(view, url)
                }
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // onPageFinished can fire for partial loads, so the view model is told only when
            // progress has reached 100.
            if (view != null && view.getProgress() == 100) {
                val activity = this.activityRef.get()
                if (activity != null) {
                    activity.gameDetailViewModel.onPageFinished(view, url)
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            val activity = this.activityRef.get()
            if (activity != null) {
                activity.gameDetailViewModel.onPageStart(view, url)
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            view?.let {
                // Replaces the transparent background so the error page is not see-through;
                // loadUrl resets it to transparent.
                view.setBackgroundColor(Color.WHITE)
            }
            val activity = this.activityRef.get()
            if (activity != null) {
                activity.gameDetailViewModel.onLoadError(failingUrl, errorCode)
            }
        }

        @RequiresApi(Build.VERSION_CODES.O)
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return super.onRenderProcessGone(view, detail)
            }
            // The dead view is detached and destroyed and the activity is finished; returning true
            // tells the system the app handled the crash, so the app is not killed.
            if (view?.parent is ViewGroup) {
                (view.parent as? ViewGroup)
                    ?.removeView(view)
            }
            view?.destroy()
            activityRef.get()?.finish()
            return true
        }
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val activity = this.activityRef.get()
            // Only with ads on does the view model get a chance to supply a response; a null from
            // it falls back to the default.
            if (activity != null && activity.enableAD()) {
                var response: WebResourceResponse?
                val activity = this.activityRef.get()
                if (activity != null) {
                    response = activity.gameDetailViewModel.shouldInterceptRequest(request)
                    if (response != null) {
                        return response
                    }
                }
                response = super.shouldInterceptRequest(view, request)
                return response
            }
            return super.shouldInterceptRequest(view, request)
        }


    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        // The view model gets every value; the bar is hidden at 100 and otherwise shown with the
        // new value.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            gameDetailViewModel.onProgress(newProgress)
            val progressbar = progressbar
            if (progressbar != null) {
                if (newProgress == 100) {
                    progressbar.hide()
                } else {
                    progressbar.show()
                    progressbar.progress = newProgress
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before initWebView, which may call onUrlLoadStart and installs clients that read
        // this field.
        gameDetailViewModel = gameViewModel
        if (enableAD()) {
            gameDetailViewModel.initGameConfig(this)
        }
        initWebView()
    }

    override fun onClick(view: View) {

    }

    /**
     * Back walks the WebView history first and closes the activity only when there is none.
     */
    override fun onBackPressed() {
        if (_webView.canGoBack()) {
            _webView.goBack()
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        // Clearing the chrome client, removing the view from its parent and destroying it all
        // happen before super.onDestroy.
        _webView.setWebChromeClient(null)
        val webParent = _webView.getParent()
        if (webParent is ViewGroup) {
            webParent.removeView(_webView)
        }
        _webView.removeAllViews()
        _webView.destroy()
        super.onDestroy()
    }

    val curUrl: String?
        get() = if (isBindingValid()) {
            _webView.url
        } else {
            null;
        }
    open val gameViewModel: GameDetailViewModel
        get() = ViewModelProvider(this)[GameDetailViewModel::class.java]


    fun addJavascriptInterface(any: Any, name: String) {
        _webView.addJavascriptInterface(any, name)
    }

    fun clearHistory() {
        _webView.clearHistory()
    }


    fun loadUrl(url: String) {
        // Resets the white background that onReceivedError may have set, then tells the view model
        // the load began.
        _webView.setBackgroundColor(Color.TRANSPARENT)
        _webView.loadUrl(url)
        gameDetailViewModel.onUrlLoadStart(url)
    }


    private fun setDarkMode(settings: WebSettings) {
        // Force dark is applied only when ForceDarkHelper is enabled and the installed WebView
        // supports the feature; otherwise settings stay unchanged.
        if (!ForceDarkHelper.isEnabled()) return
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
        }
    }
}

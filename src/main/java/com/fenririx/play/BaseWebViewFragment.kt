/*
 * Hosts a page in a WebView that is built in code inside a login-capable fragment, and reports
 * page events to a GameDetailViewModel. onViewCreated gets the view model, sets up game config
 * when enableAD is true, observes the requested orientation and only then calls initWebView, which
 * configures the WebView, attaches it to the subclass container and may load EXTRA_URL. Progress,
 * page start, finish, errors, URL overrides and request interception reach the view model through
 * a chrome client and a nested WebViewClient that holds the fragment weakly. The ad hooks run only
 * when enableAD is true, and onDestroy tears the WebView down only if it was created.
 */
package com.fenririx.play

import android.content.pm.ActivityInfo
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

import androidx.viewbinding.ViewBinding
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import app.miui.AppContextHolder
import com.google.android.gms.ads.MobileAds
import com.fenririx.play.game.GameDetailViewModel
import com.fenririx.play.game.GameScreenOrientationType
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.helper.hide
import com.fenririx.play.helper.show
import com.fenririx.play.profile.BaseLoginFragment

import urlhandler.DefaultUrlHandler
import urlhandler.UrlHandler

import java.lang.ref.WeakReference

abstract class BaseWebViewFragment<VB : ViewBinding>(
    layoutId: Int
) : BaseLoginFragment<VB>(layoutId) {

    /**
     * Serves two purposes: it marks a user agent that has already been rewritten, and it prefixes
     * the appended version.
     */
    private val BROWSER_USERAGENT_SUFFIX = " GameBrowser/"

    /**
     * Assigned in onViewCreated before initWebView creates the WebView, so the client callbacks
     * that read it find it set.
     */
    lateinit var gameDetailViewModel: GameDetailViewModel
        protected set

    /**
     * Set only in initWebView. If the constructor throws, it stays uninitialized, so loadUrl,
     * clearHistory and getCurUrl need a WebView that was created successfully.
     */
    lateinit var webView: WebView
        private set

    private lateinit var mUrlHandler: UrlHandler

    /**
     * Each progress step goes to the view model and to the optional progress bar.
     */
    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            gameDetailViewModel.onProgress(newProgress)
            getProgressbar()?.run {
                // At 100 the bar is hidden. A value such as 40 shows the bar and sets it to 40.
                if (newProgress == 100) {
                    hide()
                } else {
                    show()
                    setProgress(newProgress)
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * Always reports true to the base class's back-press check.
     */
    override fun interceptBackPressed(): Boolean {
        return true
    }

    abstract fun getProgressbar(): ProgressBar?

    private class FragmentWebViewClient(webViewFragment: BaseWebViewFragment<out ViewBinding>) :
        WebViewClient() {

        // Weak, so the client does not keep the fragment alive. Once the fragment is collected,
        // callbacks do nothing or fall back to the default behavior.
        private val fragmentRef: WeakReference<BaseWebViewFragment<out ViewBinding>> =
            WeakReference(webViewFragment)

        override fun onPageFinished(view: WebView?, url: String?) {
            view?.run {
                // Forwards the finish only when the WebView's progress has reached 100.
                if (progress == 100) {
                    fragmentRef.get()?.gameDetailViewModel?.onPageFinished(view, url)
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            fragmentRef.get()?.gameDetailViewModel?.onPageStart(view, url)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // Shows a white background on error. Loads reset it to transparent (0).
            view?.setBackgroundColor(Color.WHITE)
            fragmentRef.get()?.gameDetailViewModel?.onLoadError(failingUrl, errorCode)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            // If the fragment is gone, returns false and the WebView loads the URL itself.
            val fragment = fragmentRef.get() ?: return false
            // The view model gets the first chance, and only when ads are on. A true result stops
            // the load before the URL handler sees it.
            if (fragment.enableAD()) {
                if (fragment.gameDetailViewModel.shouldOverrideUrlLoading(view, request.url)) {
                    return true
                }
            }
            // Otherwise the handler's result decides: true means the WebView does not load the
            // URL.
            return fragment.mUrlHandler.handleUrl(view, request.url.toString())
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val fragment = fragmentRef.get() ?: return super.shouldInterceptRequest(view, request)
            // With ads off, every request goes to the network as normal.
            if (!fragment.enableAD()) return super.shouldInterceptRequest(view, request)
            // A non-null response from the view model is served in place of the network result.
            fragmentRef.get()?.gameDetailViewModel?.shouldInterceptRequest(request)
                ?.also { return it }
            return super.shouldInterceptRequest(view, request)
        }

        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            // From O onward, the crashed view is detached and destroyed and the activity is
            // finished. Returning true reports the crash as handled, so the app process is not
            // killed.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                super.onRenderProcessGone(view, detail)
            } else {
                (view?.parent as? ViewGroup)?.removeView(view)
                view?.destroy();
                fragmentRef.get()?.activity?.finish()
                true
            }
        }
    }

    private fun initWebView() {
        try {
            // Built with the application context. Any exception finishes the activity and leaves
            // webView uninitialized.
            webView = WebView(AppContextHolder.getAppContext())
        } catch (e: Exception) {
            activity?.finish()
            return
        }

        // 0 is a fully transparent colour, so the container shows through until the page paints.
        webView.setBackgroundColor(0)
        webView.settings.also {
            // Subclasses choose the cache mode through getCacheMode.
            it.cacheMode = getCacheMode()
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.useWideViewPort = true
            it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            it.loadWithOverviewMode = true
            setDarkMode(it)
        }
        getWebViewContainer().addView(
            webView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Third-party cookies and MobileAds registration apply only when ads are enabled.
        if (enableAD()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            MobileAds.registerWebView(webView)
        }

        mUrlHandler = DefaultUrlHandler()
        webView.isVerticalScrollBarEnabled = true
        webView.webChromeClient = webChromeClient
        webView.webViewClient = FragmentWebViewClient(this)
        // set Browser
        webView.settings.apply {
            val browser = userAgentString
            // The contains check stops the suffix being appended twice. For example, "...; wv)
            // Chrome/..." becomes "...) Chrome/... GameBrowser/3.9.6".
            if (!browser.contains(BROWSER_USERAGENT_SUFFIX)) {
                userAgentString = "${browser.replace("; wv", "")}${BROWSER_USERAGENT_SUFFIX}3.9.6"
            }
        }

        val url = arguments?.getString("EXTRA_URL")
        // Loads only when autoLoad allows it and the argument is present. The view model is told
        // the raw URL.
        if (autoLoad() && url != null) {
            webView.loadUrl(url)
            gameDetailViewModel.onUrlLoadStart(url)
        }
    }

    private fun setDarkMode(it: WebSettings) {
        // Forces dark rendering only in night mode and only when the WebView supports FORCE_DARK.
        if (SystemBarHelper.INSTANCE.isNightMode() && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(it, WebSettingsCompat.FORCE_DARK_ON);
        }
    }

    abstract fun getWebViewContainer(): ViewGroup

    override fun autoInitAccount(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before initWebView, because the WebView clients and the auto-load read this
        // field.
        gameDetailViewModel = getGameViewModel()
        if (enableAD()) {
            gameDetailViewModel.initGameConfig(this)
        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        gameDetailViewModel.orientationLiveData.observe(viewLifecycleOwner) {
            updateOrientation(it)
        }

        initWebView()
    }

    private fun updateOrientation(screenOrientationType: GameScreenOrientationType) {
        when (screenOrientationType) {
            GameScreenOrientationType.PORTRAIT -> {
                // Writes requestedOrientation only when it differs, which avoids redundant
                // requests.
                if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            GameScreenOrientationType.LANDSCAPE -> {
                if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

            }
        }
    }

    /**
     * Subclasses may override this to supply a different instance.
     */
    open fun getGameViewModel(): GameDetailViewModel {
        return getActivityViewModel(GameDetailViewModel::class.java)
    }

    protected open fun autoLoad(): Boolean {
        return true
    }

    protected open fun getCacheMode(): Int {
        return WebSettings.LOAD_DEFAULT
    }

    fun getCurUrl(): String? {
        // Returns null while the binding is invalid.
        return if (isBindingValid()) webView.url else null
    }

    fun loadUrl(url: String) {
        // Resets the background to transparent, undoing the white that onReceivedError may have
        // set.
        webView.setBackgroundColor(0)
        // Unlike the automatic load of EXTRA_URL, this passes the URL through
        // WebViewActivity.appendMiRef.
        webView.loadUrl(WebViewActivity.appendMiRef(url))
        // The view model receives the URL without appendMiRef applied.
        gameDetailViewModel.onUrlLoadStart(url)
    }


    /**
     * Maps hide and show to the subclass hooks below.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onFragmentHidden()
        } else {
            onFragmentShow()
        }
    }

    abstract fun onFragmentHidden();
    abstract fun onFragmentShow();

    fun clearHistory() {
        webView.clearHistory()
    }

    override fun onDestroy() {
        // The guard covers the case where WebView construction failed in initWebView.
        if (::webView.isInitialized) {
            // Detaches the chrome client and removes the view from its parent before destroy, so a
            // destroyed view is never left in the hierarchy.
            webView.webChromeClient = null
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }

    /**
     * Off by default. Subclasses return true to enable the ad config, cookies, URL overriding and
     * interception.
     */
    protected open fun enableAD(): Boolean {
        return false
    }

    fun addJavascriptInterface(any: Any, name: String) {
        // Silently ignored before the WebView exists, so call this after onViewCreated.
        if (::webView.isInitialized) webView.addJavascriptInterface(any, name)
    }

    override fun onClick(view: View) {
    }
}

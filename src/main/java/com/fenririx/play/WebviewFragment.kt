/*
 * Shows a web page in a fragment and handles calls made by the page through a script bridge.
 * onViewCreated reads EXTRA_TITLE into url along with two flags, sets up the title bar, and,
 * unless scripts are disabled, registers a WebJavascriptInterface named funmax with this fragment
 * as its callback. onDestroy removes that link. Page callbacks go to the favourites tracker, the
 * application-scoped ShareViewModel, login, sharing and Firebase reporting.
 */
package com.fenririx.play

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import app.gamerecord.GamesDBTracker
import app.miui.AppContextHolder
import com.fenririx.play.helper.ThreadHelper as ThreadUtils
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.WebJavascriptInterface
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentWebviewBinding

open class WebviewFragment : BaseWebViewFragment<FragmentWebviewBinding>(R.layout.fragment_webview), WebJavascriptInterface.WebJsCallback {

    private var webJavascriptInterface: WebJavascriptInterface? = null
    /**
     * Assigned in onViewCreated; follow and onProductUsageChanged would throw if called before
     * that.
     */
    private lateinit var shareViewModel: ShareViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentWebviewBinding
        get() = FragmentWebviewBinding::inflate

    override fun getCacheMode(): Int = WebSettings.LOAD_DEFAULT

    override fun back() {
        requireActivity().finish()
    }

    override fun follow(gameItem: GameItem, follow: Boolean): Boolean {
        val result = if (follow) {
            GamesDBTracker.updateGameFavourite(AppContextHolder.get(), gameItem)
        } else {
            GamesDBTracker.deleteFavourite(AppContextHolder.get(), gameItem)
        }
        // The live data is posted only when the tracker call succeeds. postValue can be called
        // from any thread, so observers of the shared model refresh their favourites on the main
        // thread.
        if (result) {
            shareViewModel.favouriteUpdateLiveData.postValue(true)
        }
        return result
    }

    override val currentWebView: WebView
        get() = webView

    override fun getProgressbar(): ProgressBar {
        return binding.webProgressBar
    }

    override fun getWebViewContainer(): ViewGroup {
        return binding.webViewContainer
    }

    override fun miLogin() {
        ThreadUtils.post {
            val act = activity
            // The activity is checked when the posted block runs, so no login starts for an
            // activity that is finishing or destroyed.
            if (act != null && !ActivityStateHelper.isFinishingOrDestroyed(act)) {
                // lfsource comes from the current page's query string, and a missing value or a
                // parse error falls back to h5_button. Example: a page URL ending in
                // ?lfsource=banner logs in with banner.
                val lfsource = try {
                    getCurUrl()?.let { Uri.parse(it) }?.getQueryParameter("lfsource")
                } catch (ignore: Throwable) {
                    null
                }
                doLogin(lfsource ?: "h5_button")
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The web history is walked back first, and the activity is finished only when there is
        // nothing left to go back to; both branches return false.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            requireActivity().finish()
        }
        return false
    }

    override fun onClick(view: View) {
        if (view == binding.closeBtn) {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback removes the bridge's reference to this fragment, so page calls
        // after destruction reach no fragment.
        webJavascriptInterface?.webJSCallback = null
        webJavascriptInterface = null
    }

    override fun onFragmentHidden() {
    }

    override fun onFragmentShow() {
    }

    override fun onMiIdUpdate(newMiId: String?) {
        // Tells the page whether login succeeded; a non-null id counts as success, and nothing
        // happens if the bridge was never installed.
        webJavascriptInterface?.loginResult(newMiId != null)
    }

    override fun onProductUsageChanged(productType: Int, activated: Boolean) {
        shareViewModel.updateUserInfo(false)
        shareViewModel.notifyProductUsageChanged(productType, activated)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        var url: String? = null
        var hideBack = false
        var disableJs = false
        val bundle = arguments
        if (bundle != null) {
            url = bundle.getString("EXTRA_TITLE")
            hideBack = bundle.getBoolean("EXTRA_HIDE_BACK")
            disableJs = bundle.getBoolean("EXTRA_DISABLE_JS")
        }
        // The title bar is hidden when asked or when EXTRA_TITLE is empty or absent; otherwise
        // that string is shown as the title.
        if (hideBack || url.isNullOrEmpty()) {
            binding.titleBar.visibility = View.GONE
        } else {
            binding.webViewTitle.text = url
        }
        binding.closeBtn.setOnClickListener(this)
        // With scripts disabled the bridge is never created, so webJavascriptInterface stays null.
        if (!disableJs) {
            val jsInterface = WebJavascriptInterface()
            jsInterface.webJSCallback = this
            addJavascriptInterface(jsInterface, "funmax")
            webJavascriptInterface = jsInterface
        }
        initAccount()
    }

    override fun share(url: String) {
        GameLauncher.shareGame(requireActivity(), url, null)
    }

    override fun tracker(key: String, params: Map<String, String>?) {
        FirebaseReportHelper.reportWithParams(key, params)
    }

}

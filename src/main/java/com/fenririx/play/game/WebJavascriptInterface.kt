/*
 * Exposes app functions to WebView pages through @JavascriptInterface methods, and calls page
 * JavaScript back through callWebViewJs. Page calls arrive off the UI thread, so the ones that
 * start activities post their work with DelayUtils.runOnUiThread. Actions that need the host
 * screen go through webJSCallback. After launchAi starts a login, loginResult passes the encrypted
 * getAiInfo envelope to the page's launchAiCallback. lu opens an intent URI decrypted from page
 * data, but only after checking the page host against a remote whitelist.
 */
package com.fenririx.play.game

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenririx.CryptoUtil
import com.fenririx.play.helper.ThreadHelper as DelayUtils
import com.fenririx.Logger
import com.fenririx.play.MainActivity
import com.fenririx.play.accelerator.setting.PrivacySettings
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import app.gamerecord.GamesDBTracker
import app.identity.AdvertisingIdProvider
import app.identity.AnonymousIdProvider
import app.identity.StoredIdProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import app.util3.LocaleUtil
import java.util.TimeZone

class WebJavascriptInterface {
    interface WebJsCallback {
        val currentWebView: WebView?

        fun back()

        fun miLogin()

        fun follow(gameItem: GameItem, follow: Boolean): Boolean

        fun tracker(event: String, map: Map<String, String>?)

        fun share(url: String)

        fun onProductUsageChanged(productType: Int, start: Boolean)
    }

    /**
     * Null until the host assigns it; until then forwarding calls and lu return without effect,
     * and follow returns false.
     */
    var webJSCallback: WebJsCallback? = null

    @JavascriptInterface
    fun preloaded(): Boolean{
        // Any stored timestamp above zero counts as preloaded; zero or a negative value does not.
        return PrefHelper.lastPreloadAiPageTimestamp > 0
    }

    @JavascriptInterface
    fun getAiInfo(): String {
        try {
            val data = getBasicParams().toString()
            // This envelope time is read separately from the timestamp inside getBasicParams, so
            // the two can differ by a few milliseconds; the page gets it as ts beside the
            // ciphertext attr.
            val timeStamp = System.currentTimeMillis().toString()
            val encryptData = CryptoUtil.encrypt(data, "<JS_BRIDGE_KEY>", timeStamp)
            val json = JSONObject()
            json.put("ts", timeStamp)
            json.put("attr", encryptData)
            return json.toString()
        } catch (e: Exception) {
            // Any failure in building or encrypting gives an empty string, so loginResult then
            // writes launchAiCallback() with no argument.
            return ""
        }
    }

    @JavascriptInterface
    fun isDarkMode(): Boolean {
        return SystemBarHelper.INSTANCE.isNightMode()
    }

    @JavascriptInterface
    fun isMultiGameSupported(): Boolean {
        return !RemoteConfig.isMultiGameDisabled()
    }

    @JavascriptInterface
    fun navigateToMultiPlayerGame() {
        // Posted to the UI thread because page calls come from a background thread; NEW_TASK is
        // needed because the application context has no activity task.
        DelayUtils.runOnUiThread {
            try {
                val intent = Intent(AppContextHolder.context, MainActivity::class.java)
                intent.setPackage(AppContextHolder.context.packageName)
                intent.data = Uri.parse("funmax://com.fenririx.play/home?tab=interactive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }

    @JavascriptInterface
    fun navigateToMatchPage(gameId: String) {
        DelayUtils.runOnUiThread {
            try {
                // Same launch path as above, with the game id appended as a query parameter.
                val deeplink = "funmax://com.fenririx.play/home?tab=interactive&gameId=$gameId"
                val intent = Intent(AppContextHolder.context, MainActivity::class.java)
                intent.setPackage(AppContextHolder.context.packageName)
                intent.data = Uri.parse(deeplink)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }

    @JavascriptInterface
    fun goToTaskCenter() {
        DelayUtils.runOnUiThread {
            try {
                val intent = Intent(AppContextHolder.context, MainActivity::class.java)
                intent.setPackage(AppContextHolder.context.packageName)
                intent.data = Uri.parse("funmax://com.fenririx.play/home?tab=interactive&to=task&event_from=game_task_popup")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }

    @JavascriptInterface
    fun navToAiHistory() {
        DelayUtils.runOnUiThread {
            try {
                val intent = Intent(AppContextHolder.context, MainActivity::class.java)
                intent.setPackage(AppContextHolder.context.packageName)
                intent.data = Uri.parse("funmax://com.fenririx.play/home?tab=me&fav_page=2")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }

    @JavascriptInterface
    fun recordRegularGamePlay() {
        // Records one action of this type for the task system; recordCreateAIGame does the same
        // for AI game creation.
        TaskActionManager.recordTaskAction(TaskActionType.PLAY_NORMAL_GAME)
    }

    @JavascriptInterface
    fun recordCreateAIGame() {
        TaskActionManager.recordTaskAction(TaskActionType.GENERATE_AI_GAME)
    }

    @JavascriptInterface
    fun getDailyTaskActions(): String {
        // runBlocking holds the bridge thread until the suspend call returns, so the page gets the
        // answer synchronously. Actions are grouped by actionCode and counted: three stored
        // actions sharing one code give {"thatCode":3}. Any exception returns an empty string
        // instead of JSON.
        return runBlocking {
            try {
                val taskActions = TaskActionManager
                    .getAllTaskActions()
                    .groupBy { it.actionType.actionCode }
                    .mapValues { it.value.size }
                Gson().toJson(taskActions)
            } catch (e: Exception) {
                ""
            }
        }
    }

    @JavascriptInterface
    fun launchAi() {
        if (webJSCallback != null) {
            webJSCallback!!.miLogin()
        }
    }

    @JavascriptInterface
    fun follow(gameJson: String, remove: Boolean): Boolean {
        try {
            // Bad JSON or a missing callback gives false; remove is passed unchanged as the
            // callback's follow flag.
            val item = Gson().fromJson(gameJson, GameItem::class.java)
            return webJSCallback?.follow(item, remove) ?: false
        } catch (e: Exception) {
            return false
        }
    }

    @JavascriptInterface
    fun checkFollow(gameId: String): Boolean {
        return GamesDBTracker.getFavourite(AppContextHolder.context, gameId) != null
    }

    @JavascriptInterface
    fun supportProductType(): String {
        // Always returns the JSON array [1,2,3].
        val types = JsonArray()
        types.add(1)
        types.add(2)
        types.add(3)
        return types.toString()
    }

    @JavascriptInterface
    fun onProductUsageChanged(productType: Int, start: Boolean) {
        webJSCallback?.onProductUsageChanged(productType, start)
    }

    @JavascriptInterface
    fun tracker(key: String, params: String) {
        var map: Map<String, String>? = null
        try {
            // Malformed params leave map null, but the event is still forwarded without
            // parameters.
            map = Gson().fromJson(params, object : TypeToken<Map<String, String>>() {}.type)
        } catch (e: Exception) {
        }
        webJSCallback?.tracker(key, map)
    }

    @JavascriptInterface
    fun back() {
        webJSCallback?.back()
    }

    @JavascriptInterface
    fun share(url: String) {
        webJSCallback?.share(url)
    }

    // Opens the decrypted intent URI only when the current page matches the remote whitelist
    @JavascriptInterface
    fun lu(time: String, data: String) {
        DelayUtils.runOnUiThread {
            val deeplink = try {
                // Each guard returns before decryption: an empty remote whitelist, no current page
                // URL, or a URL with no host ends the request.
                val whiteList = RemoteConfig.getRedirectWhiteList()
                if (whiteList.isNullOrEmpty()) return@runOnUiThread
                val url = webJSCallback?.currentWebView?.url
                if (url.isNullOrEmpty()) return@runOnUiThread
                val host = Uri.parse(url).host?.lowercase()
                if (host.isNullOrEmpty()) return@runOnUiThread
                if (whiteList.none { isHostInWhitelist(host, it?.toString()) }) return@runOnUiThread
                if (time.isEmpty() || data.isEmpty()) return@runOnUiThread
                // Decryption runs only after every check passes; a throw anywhere in this block is
                // logged and drops the request.
                CryptoUtil.decrypt(time, "<JS_BRIDGE_KEY>", data)
            } catch (e: Throwable) {
                Logger.w(TAG, "callWebViewJsError, ${e.message}")
                return@runOnUiThread
            }
            try {
                // The URI is parsed with the intent scheme, its component and selector are
                // cleared, and BROWSABLE is added, so the system resolves it from action, data and
                // categories alone; launch failures are ignored.
                val intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }

    private fun isHostInWhitelist(host: String, entry: String?): Boolean {
        if (entry.isNullOrEmpty()) return false
        val domain = (if (entry.contains("://")) Uri.parse(entry).host else entry)
            ?.trim()?.trimStart('.')?.lowercase()
        if (domain.isNullOrEmpty()) return false
        return host == domain || host.endsWith(".$domain")
    }

    /**
     * Success passes the getAiInfo JSON as the call argument, failure passes null; nothing runs if
     * the callback or its current WebView is missing.
     */
    fun loginResult(result: Boolean) {
        var jsJson = "launchAiCallback(null)"
        if (result) {
            jsJson = "launchAiCallback(" + getAiInfo() + ")"
        }
        webJSCallback?.let { js ->
            js.currentWebView?.let { view ->
                callWebViewJs(view, jsJson)
            }
        }
    }

    /**
     * Wraps the script so that an error on the page side goes to console.warn instead of breaking
     * the injected call.
     */
    private fun buildTryCatchInjectJS(js: String): String {
        return "javascript:try{$js}catch(e){console.warn(e)}"
    }

    /**
     * Posted to the UI thread because the WebView must be driven there; the script result is
     * discarded.
     */
    private fun callWebViewJs(webView: WebView, js: String) {
        if (!TextUtils.isEmpty(js)) {
            DelayUtils.runOnUiThread {
                try {
                    webView.loadUrl(buildTryCatchInjectJS(js))
                } catch (e: Throwable) {
                    Logger.w(TAG, "callWebViewJsError, ${e.message}")
                }
            }
        }
    }

    /**
     * Unlike the private overload this one does not switch threads, so callers must already be on
     * the UI thread; valueCallback receives the script result.
     */
    fun callWebViewJs(
        webView: WebView,
        js: String,
        valueCallback: ValueCallback<String>
    ) {
        if (!TextUtils.isEmpty(js)) {
            try {
                webView.evaluateJavascript(buildTryCatchInjectJS(js), valueCallback)
            } catch (e: Throwable) {
                Logger.w(TAG, "callWebViewJsError, ${e.message}")
            }
        }
    }

    /**
     * All three identifiers are encrypted with the same ts that is sent as timestamp, so the
     * receiver can pair them. The advertising id is added only while recommendation is active, and
     * the other two only when non-empty. A JSONException stops the filling and returns whatever
     * fields were already put.
     */
    private fun getBasicParams(): JSONObject {
        val ts = System.currentTimeMillis().toString()
        val json = JSONObject()
        try {
            json.put("timestamp", ts)
            json.put("version_code", AppContextHolder.versionCode.toString())
            json.put("r", LocaleUtil.regionCode)
            json.put("pkg", AppContextHolder.context.packageName)
            json.put("lc", LocaleUtil.country)
            json.put("version_name", AppContextHolder.versionName)
            json.put("d", Build.DEVICE)
            json.put("l", LocaleUtil.language)
            json.put("v", Build.BRAND)
            json.put("tzone", TimeZone.getDefault().id)
            if (PrivacySettings.isRecommendActive()) {
                val gaid: String = AdvertisingIdProvider.INSTANCE.get()
                val enGaid = CryptoUtil.encrypt(gaid, "<BASIC_PARAMS_KEY>", ts)
                json.put("ci", enGaid)
            }
            val pid: String = StoredIdProvider.INSTANCE.get()
            if (!TextUtils.isEmpty(pid)) {
                val enPid = CryptoUtil.encrypt(pid, "<BASIC_PARAMS_KEY>", ts)
                json.put("ai", enPid)
            }
            val customStr: String = AnonymousIdProvider.INSTANCE.get()
            if (!TextUtils.isEmpty(customStr)) {
                val customMD5 = CryptoUtil.encrypt(customStr, "<BASIC_PARAMS_KEY>", ts)
                json.put("client_info", customMD5)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    companion object {
        const val TAG = "WebJavascriptInterface"
    }
}

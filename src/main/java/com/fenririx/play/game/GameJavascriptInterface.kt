/*
 * Bridges an Android WebView and native code. Page scripts call the methods marked
 * @JavascriptInterface, and callWebViewJs and sendMultiGameEvent push script back into the page.
 * Incoming calls are forwarded to whichever gameJsCallback or multiGameJSCallback the owner has
 * set, so a null callback makes a call do nothing. Calls that hand out ad-request data, user or
 * SSO info, or start native requests first check jsInterceptor. Outgoing script is wrapped in
 * try/catch, so an error in the page is only warned to the console.
 */
package com.fenririx.play.game

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenririx.CryptoUtil
import com.fenririx.play.helper.ThreadHelper as DelayUtils
import com.fenririx.Logger
import com.fenririx.play.ad.miAds.AdRequestData
import com.fenririx.play.ad.miAds.AdTrackHelper
import com.fenririx.play.ad.miAds.MiAdInfo
import com.fenririx.play.helper.DeviceInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Java Script 回调接口
 */
class GameJavascriptInterface {
    /**
     * This gate is checked by getCi, getUserInfo, getSsoInfo, sendMiAdsInfo and doRequest. Because
     * of the != true test, a null interceptor counts as disabled.
     */
    var jsInterceptor: JsInterceptor? = null
    var gameJsCallback: GameJsCallback? = null
    var multiGameJSCallback: MultiGameCallback? = null

    /**
     * An empty script is dropped. Otherwise loadUrl runs inside a task posted through
     * ThreadHelper, and any exception from it is only logged.
     */
    fun callWebViewJs(webView: WebView, js: String) {
        if (!TextUtils.isEmpty(js)) {
            DelayUtils.post {
                try {
                    webView.loadUrl(buildTryCatchInjectJS(js))
                } catch (e: Throwable) {
                    Logger.error(TAG, "callWebViewJsError, ${e.message}")
                }
            }
        }
    }

    /**
     * Both arguments are escaped and placed in single-quoted JS literals, so an event it's arrives
     * as 'it\'s'. The page must define sendGameEvent; if it does not, the try wrapper catches the
     * error.
     */
    fun sendMultiGameEvent(webView: WebView, event: String, data: String = "") {
        Logger.debug("MultiGame", "sendMultiGameEvent: $event, $data")
        callWebViewJs(webView, "javascript:sendGameEvent('${escapeJsString(event)}', '${escapeJsString(data)}')")
    }

    /**
     * 转义放入 JS 单引号字符串中的特殊字符
     */
    private fun escapeJsString(value: String): String {
        // Backslashes must be escaped first. Doing that step after the quote step would double the
        // backslash added before each quote, so a'b would become a\\'b and end the literal early.
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    /**
     * Unlike the other overload, this one calls evaluateJavascript directly, with no posting. The
     * caller must therefore already be on the WebView's thread, and the script result arrives in
     * valueCallback.
     */
    fun callWebViewJs(webView: WebView, js: String, valueCallback: ValueCallback<String>) {
        if (!TextUtils.isEmpty(js)) {
            try {
                webView.evaluateJavascript(buildTryCatchInjectJS(js), valueCallback)
            } catch (e: Throwable) {
                Logger.error(TAG, "callWebViewJsError, ${e.message}")
            }
        }
    }

    /**
     * For example, foo() becomes javascript:try{foo()}catch(e){console.warn(e)}.
     */
    private fun buildTryCatchInjectJS(js: String): String {
        return "javascript:try{$js}catch(e){console.warn(e)}"
    }


    /**
     * Parses the JSON into AdRequestData, builds the request body with AdTrackHelper, and encrypts
     * its string form with CryptoUtil together with the current millisecond timestamp. It returns
     * {"ts":…, "attr":…}, so the page receives the same timestamp that was passed to encrypt. A
     * parse or encryption exception gives an empty string, just as a disabled interceptor does.
     */
    @JavascriptInterface
    fun getCi(adRequestJson: String): String {
        if (jsInterceptor?.isEnabled() != true) {
            return ""
        }
        return try {
            val gson = Gson()
            val requestData = gson.fromJson(adRequestJson,
                AdRequestData::class.java)
            val body = AdTrackHelper.buildRequestBody(requestData)
            val bodyStr = body.toString()
            val timestamp = System.currentTimeMillis().toString()
            val result =
                CryptoUtil.encrypt(bodyStr, "REPLACE_WITH_KEY", timestamp)
            JSONObject().run {
                put("ts", timestamp)
                put("attr", result)
                this.toString()
            }
        } catch (e: Exception) {
            ""
        }
    }

    @JavascriptInterface
    fun receiveGameEvent(gameEvent: String, data: String? = null): String? {
        // h5Log events are left out of the debug log; their payload goes only to the h5Log
        // callback.
        if (gameEvent != H5_LOG) {
            Logger.debug("MultiGame", "receive h5 event: $gameEvent, data: $data")
        }
        when (gameEvent) {
            GAME_START -> {
                multiGameJSCallback?.gameStart()
                return ""
            }
            // GAME_DESTROY and ENTER_ROOM do nothing and fall out of the when to the final return
            // of UNDEFINED. Only names with no branch return UNDEFINED from inside it.
            GAME_DESTROY -> {

            }
            GAME_OVER -> {
                multiGameJSCallback?.gameOver(data)
                return ""
            }
            ENTER_ROOM -> {

            }
            INIT_COMPLETE -> {
                multiGameJSCallback?.initComplete()
                return ""
            }
            H5_LOG -> {
                multiGameJSCallback?.h5Log(data)
                return ""
            }
            // This is the only event that returns data. It returns empty when the interceptor is
            // disabled, and null when multiGameJSCallback is unset.
            GET_USER_INFO -> {
                if (jsInterceptor?.isEnabled() != true) return ""
                val userInfo = multiGameJSCallback?.getUserInfo()
                Logger.debug("MultiGame", "return userInfo: $userInfo")
                return userInfo
            }
            TRACKER -> {
                multiGameJSCallback?.tracker(data)
                return ""
            }
            else -> return UNDEFINED
        }
        return UNDEFINED
    }

    /**
     * 获取用户登录态(SSO)信息
     */
    @JavascriptInterface
    fun getSsoInfo(): String {
        if (jsInterceptor?.isEnabled() != true) return ""
        return gameJsCallback?.getSsoInfo() ?: ""
    }

    /**
     * 游戏加载就绪
     */
    @JavascriptInterface
    fun loadReady() {
        Logger.debug(TAG, "H5 loadReady")
        gameJsCallback?.gameLoadReady()
    }

    @JavascriptInterface
    fun loadStart() {
        Logger.debug(TAG, "H5 loadStart")
    }

    @JavascriptInterface
    fun isTalkbackActive(): Boolean {
        return DeviceInfo.isTouchExplorationEnabled()
    }

    /**
     * Both strings must be non-empty. Beyond that check and the log line, reportData is not used.
     * Malformed json becomes null and is ignored without a log. The click-track URL is sent to
     * trackUrl only when handleClick returns true and jumpControl carries one.
     */
    @JavascriptInterface
    fun sendMiAdsInfo(json: String, reportData: String) {
        if (jsInterceptor?.isEnabled() != true) {
            return
        }
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(reportData)) {
            val mark = try {
                Gson().fromJson(json, MiAdInfo::class.java)
            } catch (e: Exception) {
                null
            }
            mark?.run {
                val click = AdTrackHelper.handleClick(this)
                if (click) {
                    this.jumpControl?.clickTrackUrl?.let {
                        gameJsCallback?.trackUrl(it)
                    }
                }
            }
        } else {
            Logger.debug(TAG, "reportWebTrack error  json : $json  reportData:  $reportData")
        }
    }

    @JavascriptInterface
    fun onHomePageAdLoaded(time: Long) {
        gameJsCallback?.onHomePageAdLoaded(time)
    }

    @JavascriptInterface
    fun onHomePageFinish() {
        gameJsCallback?.onHomePageFinish()
    }

    @JavascriptInterface
    fun onPageLoadError(errorCode: Int) {
        Logger.debug(TAG, "onPageLoadError, errorCode = $errorCode")
        gameJsCallback?.onPageLoadError(errorCode)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun doRequest(event: String, data: String?) {
        // Non-empty data is parsed as a JSON object into a map, and empty or unparsable data
        // reaches startGameRequest as null, so the callback still receives the event. Gson gives
        // JSON numbers in such a map as Double.
        if (jsInterceptor?.isEnabled() != true) {
            return
        }
        val dataMap: Map<String, Any?>? = try {
            if (!TextUtils.isEmpty(data)) {
                Gson().fromJson(data, object : TypeToken<Map<String, Any?>>() {}.type)
            } else null
        } catch (e: Exception) {
            null
        }
        gameJsCallback?.startGameRequest(event, dataMap)
    }

    /**
     * When isEnabled returns false, the interceptor-gated calls return empty or skip their work.
     */
    interface JsInterceptor {
        fun isEnabled(): Boolean
    }

    /**
     * The owner implements this to receive the multiplayer events that receiveGameEvent
     * dispatches.
     */
    interface MultiGameCallback {

        fun gameStart()

        fun initComplete()

        fun gameOver(data: String?)

        fun h5Log(data: String?)

        fun tracker(data: String?)

        fun getUserInfo(): String?
    }

    interface GameJsCallback {
        /**
         * 获取用户登录态(SSO)信息
         */
        fun getSsoInfo(): String?

        /**
         * 游戏加载就绪
         */
        fun gameLoadReady()

        fun onHomePageAdLoaded(time: Long)

        fun onHomePageFinish()

        /**
         * 页面加载出错
         */
        fun onPageLoadError(errorCode: Int)

        @Throws(JSONException::class)
        fun startGameRequest(event: String, param: Map<String, Any?>?)

        fun trackUrl(url: String)

    }

    /**
     * The event constants must match, exactly and case-sensitively, the gameEvent strings the page
     * passes to receiveGameEvent.
     */
    companion object {
        const val TAG = "CDN_ACC"
        const val ENTER_ROOM = "enterRoom"
        const val GAME_START = "gameStart"
        const val GAME_DESTROY = "gameDestroy"
        const val GAME_OVER = "gameOver"
        const val INIT_COMPLETE = "initComplete"
        const val H5_LOG = "h5Log"
        const val TRACKER = "tracker"
        const val GET_USER_INFO = "getUserInfo"

        const val FCP = "fcp"
        const val LCP = "lcp"

        const val UNDEFINED = "undefined"
    }
}

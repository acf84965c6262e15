/*
 * Runs one game page inside a WebView and turns the WebView's callbacks into LiveData state that
 * the screen observes. For each resource request it decides whether to block it, serve it from an
 * offline game folder, a boost executor or an unpacked CDN cache, or let the network handle it.
 * Page start, progress, error and finish events are folded into onProgressChangeLiveData, which
 * holds either a progress number or one of the negative STATE_ codes. The expected order is
 * initGameConfig, then updateAccData, which finds the caches on an IO coroutine and only then
 * posts loadUriLiveData so the screen starts loading. cdnCacheData, boostExecutor and
 * anomalyCapubList are written from coroutines and read while requests are intercepted, and
 * anomalyCapubList is locked on itself.
 */
package com.fenririx.play.game

import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.miui.AppContextHolder
import app.data.DataLoader
import app.gamerecord.GamesDBTracker
import app.util3.FileUtil
import interact.report.InteractResultReporter

import com.google.gson.Gson

import fileio.StreamUtils as IoUtils
import com.fenririx.Logger
import com.fenririx.boost.BoostHelper
import com.fenririx.boost.BoostResourceInterceptor
import com.fenririx.play.ad.miAds.MiAdsRequest
import com.fenririx.play.config.ConfigData
import com.fenririx.play.continueplay.ContinuePlayRecorder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.cdnCache.CdnCacheRepository
import com.fenririx.play.game.cdnCache.CdnCacheData
import com.fenririx.play.game.cdnCache.CdnZipData
import com.fenririx.play.game.cdnCache.CdnZipHelper
import com.fenririx.play.game.tracker.CapubMonitorConfig
import com.fenririx.play.game.tracker.GameLoadTracker
import com.fenririx.play.game.tracker.GameRecordReporter
import com.fenririx.play.helper.MimeTypeHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.interactive.result.InteractResultData
import com.fenririx.play.profile.UserInfo
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException

/**
 * Its override methods implement RemoteConfig.InitListener and
 * GameJavascriptInterface.GameJsCallback, so remote config and the page's JavaScript bridge call
 * into the same state as the WebView callbacks.
 */
open class GameDetailViewModel : ViewModel(), RemoteConfig.InitListener, GameJavascriptInterface.GameJsCallback {

    /**
     * The state codes are negative, so they can share onProgressChangeLiveData with the
     * non-negative progress values posted by onProgress without clashing.
     */
    companion object {
        const val STATE_START_LOAD = -1
        const val STATE_LOAD_FINISH = -2
        const val STATE_UPDATE_GAME_INFO = -3
        const val STATE_NO_NETWORK = -4
    }

    private val TAG = "CDN_ACC"

    // Load Failed Page, Handle Logic
    private var loadPageErrorJs: String = ""

    /**
     * Once this is set, loadGameInfo drops any loaded GameItem whose gameId differs, so a late
     * answer for another game cannot overwrite this one.
     */
    var gameId: String? = null
    /**
     * Holds the URL returned by updateHostUrl, which may have adExp=1 appended; isGamePageUrl
     * matches request URLs against it by substring.
     */
    var gameUrl: String? = null
    /**
     * For online games this is matched by substring against request URLs. For offline games it is
     * the folder path that interceptOfflineGameRequest serves files from.
     */
    var originUrl: String? = null
    var popupGame: GameItem? = null
    /**
     * startGameRequest reports nothing while this is zero or below.
     */
    var gemCost: Long = 0
    var shouldRequestReward: Boolean = false
    private var gameSource: String? = null
    private var ssoInfo: String = ""

    /**
     * Holds only the host part of the detail URL, written as a side effect of updateHostUrl.
     */
    private var hostUrl: String? = null
    /**
     * URL prefixes from the user's bag products. Any request starting with one of them is blocked
     * before the local blocklist is checked.
     */
    private var adFreeCardDomainUrls: List<String>? = null

    /**
     * Set by handleOfflineGame. It routes interception to the local folder and makes onLoadError
     * ignore errors.
     */
    private var isOfflineGame = false

    private val gameDetailLoader: GameDetailLoader by lazy { GameDetailLoader() }
    private val gamePopupLoader = PopupGameLoader()
    private var ssoInfoLoader: SsoInfoLoader? = null
    private var interactResultDataLoader: InteractResultReporter? = null

    /**
     * This is the base time for the 5000 ms cutoff in onProgress and for minLoadingTime in
     * onPageFinished.
     */
    private var loadStartTime: Long = 0
    private val gameLoadTracker = GameLoadTracker()

    /**
     * Posted true only after the offline or cache setup finishes, so the screen loads the page
     * with interception already set up.
     */
    val loadUriLiveData = UnPeekLiveData<Boolean>()
    val reloadUriLiveData = UnPeekLiveData<Boolean>()
    val gameDetailRefreshLiveData = UnPeekLiveData<GameDetailRefresh>()
    /**
     * Holds either a progress value or a STATE_ code. Once it is STATE_LOAD_FINISH or
     * STATE_NO_NETWORK, onProgress leaves it unchanged.
     */
    val onProgressChangeLiveData = UnPeekLiveData<Int>()
    val onPlayClickLiveData = UnPeekLiveData<Boolean>()
    val interactResultLiveData = UnPeekLiveData<InteractResultData>()

    val orientationLiveData = UnPeekLiveData<GameScreenOrientationType>()

    val timerLiveData = UnPeekLiveData<Long>()
    val reloadLiveData = UnPeekLiveData<Boolean>()
    /**
     * Holds at most one timer at a time; startTimeCounter cancels the previous one before creating
     * the next.
     */
    private var timerCounter: TimerCounter? = null

    // CDN Acceleration
    private val enableAcc = AtomicBoolean(false)
    /**
     * Non-null only while a cache that passed isNormalWithResources is in use. onPageLoadError
     * clears it and updateAccData replaces it.
     */
    private var cdnCacheData: CdnCacheData? = null

    // laench from
    private var openType: String? = null

    /**
     * Consulted before the CDN cache, so a boost response always wins over a cached file for the
     * same URL.
     */
    private var boostExecutor: BoostResourceInterceptor? = null

    // anomalyCapubHost
    private var capubMonitorConfig: CapubMonitorConfig? = null
    /**
     * Holds each reported capub value once. The list is also the lock shared by checkAnomalyCapub
     * and reportAnomalyHost.
     */
    private var anomalyCapubList: MutableList<String> = mutableListOf()

    /**
     * In milliseconds. It stays 0 unless initFinished finds the native loading config enabled.
     */
    private var minLoadingTime = 0

    override fun gameLoadReady() {
        GameRecordReporter.gameEndMillis = System.currentTimeMillis()
    }

    override fun getSsoInfo(): String = ssoInfo

    /**
     * Registers this object for remote config init, which onCleared undoes by passing false, and
     * binds the load tracker to the screen's lifecycle.
     */
    fun initGameConfig(lifecycleOwner: LifecycleOwner) {
        RemoteConfig.observeInit(this, true)
        gameLoadTracker.initReportTracker(lifecycleOwner)
    }

    /**
     * minLoadingTime is taken only when the ads, native ad and native loading switches are all 1.
     * If the capub monitor JSON fails to parse, the config becomes null and checkAnomalyCapub does
     * nothing.
     */
    override fun initFinished() {
        enableAcc.set(RemoteConfig.isCacheAccOpen())
        val mintAdConfig = RemoteConfig.getMintAdConfig()
        val nativeAdConfig = mintAdConfig?.nativeAd
        if (mintAdConfig != null && mintAdConfig.adsOpen == 1) {
            if (nativeAdConfig != null && nativeAdConfig.nativeOpen == 1) {
                val loadingConfig = nativeAdConfig.nativeLoading
                if (loadingConfig != null && loadingConfig.enable == 1) {
                    minLoadingTime = loadingConfig.loadingMs
                }
            }
        }

        val monitorJson = RemoteConfig.getCapubMonitor()
        if (!TextUtils.isEmpty(monitorJson)) {
            capubMonitorConfig = try {
                Gson().fromJson(monitorJson, CapubMonitorConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * launchFrom is passed through from updateAccData so observers can tell what triggered the
     * refresh.
     */
    class GameDetailRefresh(val gameItem: GameItem, val shouldRefresh: Boolean = false, val launchFrom: Int = 0)

    /**
     * The script runs only when it was loaded, which happens only when a cache was adopted, when
     * the finished URL matches originUrl, and when a cache is still in use.
     * postVisualStateCallback holds evaluation until the current page state is ready to draw.
     */
    private fun injectJsCodeWithFinished(view: WebView?, url: String?) {
        if (TextUtils.isEmpty(loadPageErrorJs) || !isOriginUrl(url)) {
            return
        }
        if (cdnCacheData == null) {
            return
        }

        /**
         * runCatching drops any exception from posting the callback, for example on a destroyed
         * view.
         */
        kotlin.runCatching {
            view?.postVisualStateCallback(1, object : WebView.VisualStateCallback() {
                override fun onComplete(requestId: Long) {
                    Logger.log(TAG, "injectPageErrorJsCode start")
                    try {
                        view.evaluateJavascript(loadPageErrorJs) { value ->
                            Logger.log(TAG, "injectJsCodeWithFinished onReceiveValue, value = $value")
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        }
    }

    private fun isGamePageUrl(url: String?): Boolean {
        val gamePageUrl = gameUrl
        if (url.isNullOrEmpty() || gamePageUrl.isNullOrEmpty()) {
            return false
        }
        return url.contains(gamePageUrl)
    }

    private fun isOriginUrl(url: String?): Boolean {
        val gameOriginUrl = originUrl
        if (url.isNullOrEmpty() || gameOriginUrl.isNullOrEmpty()) {
            return false
        }
        return url.contains(gameOriginUrl)
    }

    /**
     * A URL counts as a game URL if it contains gameUrl, contains originUrl, or starts with
     * hostUrl, checked in that order.
     */
    private fun isGameUrl(url: String?): Boolean {
        if (isGamePageUrl(url)) {
            return true
        }
        if (isOriginUrl(url)) {
            return true
        }
        val hostUrl = this.hostUrl
        if (hostUrl.isNullOrEmpty()) {
            return false
        }
        return url?.startsWith(hostUrl) == true
    }

    val isGameAccelerated: Boolean
        get() = cdnCacheData != null


    /**
     * The isHierarchical check is needed because Uri.getQueryParameter throws on opaque URIs such
     * as "mailto:a". Only is_detail=1 counts as a detail page.
     */
    fun isDetailPage(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val uri = Uri.parse(url)
        if (uri.isHierarchical) {
            val isDetail = uri.getQueryParameter("is_detail")
            if (TextUtils.equals(isDetail, "1")) {
                return true
            }
        }
        return false
    }

    /**
     * Maps the request path onto the originUrl folder. For example, originUrl "/g1" and path
     * "/js/a.js" give "/g1//js/a.js". When nothing is returned, the WebView loads the request
     * itself.
     */
    private fun interceptOfflineGameRequest(uri: Uri): WebResourceResponse? {
        val targetUriPath = uri.path
        val targetFile = if (targetUriPath != null) File("$originUrl/$targetUriPath") else null
        val mimeType = MimeTypeHelper.getMimeType(uri.toString())
        if (targetFile != null && isInsideFolder(File("$originUrl"), targetFile) && targetFile.exists() && targetFile.isFile) {
            return WebResourceResponse(mimeType, "utf-8", FileInputStream(targetFile))
        }
        return null
    }

    /**
     * Both paths are made canonical, which resolves ".." and symlinks. The prefix ends with a
     * separator, so "/g1x/a" is not counted as inside "/g1". Any I/O error counts as outside.
     */
    private fun isInsideFolder(baseDir: File, target: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            val targetPath = target.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            targetPath == basePath || targetPath.startsWith(prefix)
        } catch (e: Exception) {
            false
        }
    }


    /**
     * monitorList maps a host to the name of the query parameter that carries its capub. Values on
     * the whiteList leave the synchronized block early and are not recorded.
     */
    private fun checkAnomalyCapub(uri: Uri) {
        val capubMonitorHost = capubMonitorConfig?.monitorList
        if (capubMonitorHost.isNullOrEmpty() || uri.isOpaque) return
        uri.host?.let { host ->
            synchronized(anomalyCapubList) {
                capubMonitorConfig?.monitorList?.get(host)?.also { capubQ ->
                    val capubValue = uri.getQueryParameter(capubQ) ?: return@also
                    Logger.log(TAG, "checkAnomalyCapub, capub = $capubValue")
                    capubMonitorConfig?.whiteList?.also { whiteList ->
                        if (whiteList.contains(capubValue)) return@synchronized
                    }
                    if (!anomalyCapubList.contains(capubValue)) {
                        anomalyCapubList.add(capubValue)
                    }
                }
            }
        }
    }

    /**
     * Checks two lists by URL prefix: ad-free card domains first, then the blockedUrls of the
     * local config. from is used only in log lines.
     */
    private fun checkBlockAdUri(uri: Uri, from: String): Boolean {
        if (uri.isOpaque) return false
        val targetUrl = uri.toString()
        val filteredUrl = adFreeCardDomainUrls?.firstOrNull { domain -> targetUrl.startsWith(domain) }
        if (filteredUrl != null) {
            Logger.log(TAG, "from = $from, blocked url by ad free card: ${filteredUrl}")
            return true
        }
        ConfigData.localConfigData?.blockedUrls?.also {
            val matchedBlackedUrl = it.firstOrNull { blackedUrl -> targetUrl.startsWith(blackedUrl) }
            if (matchedBlackedUrl != null) {
                Logger.log(TAG, "from = $from, blocked url: ${matchedBlackedUrl}")
                return true
            }
        }
        return false
    }

    /**
     * Steps run in a fixed order: block, record capub, boost, then CDN cache. The CDN lookup keys
     * resourceMap by the full URL string, so any difference in the query string misses the cache.
     */
    private fun interceptOnlineGameRequest(uri: Uri): WebResourceResponse? {

        if (checkBlockAdUri(uri, "intercept")) {
            // An empty response stands in for the network one, so the blocked request never leaves
            // the device.
            return WebResourceResponse(null, null, null)
        }

        checkAnomalyCapub(uri)

        var result: WebResourceResponse? = null
        boostExecutor?.also { boostExecutor ->
            result = boostExecutor.resolve(uri)
        }
        if (result != null) {
            return result
        }
        val currentCacheData = cdnCacheData
        currentCacheData?.resourceMap?.get(uri.toString())?.also {
            Logger.log(TAG, "find targetUri in resourceMap, targetUri = $uri")
            val localFile = File("${currentCacheData!!.rootPath}/${it.file}")
            if (localFile.exists()) {
                try {
                    val mimeType = it.mimeType
                    val encoding = it.charset
                    val localInputStream = FileInputStream(localFile)
                    val response = WebResourceResponse(mimeType, encoding, localInputStream)
                    val resHeaders: MutableMap<String, String> = HashMap()
                    // These CORS headers let scripts on the page read the locally served files as
                    // if they came from an allowed origin.
                    resHeaders["Access-Control-Allow-Origin"] = "*"
                    resHeaders["Access-Control-Allow-Methods"] = "POST, GET, OPTIONS, DELETE, PUT"
                    resHeaders["Access-Control-Max-Age"] = "3600"
                    resHeaders["Access-Control-Allow-Headers"] = "Content-Type,Access-Token,Authorization"
                    response.responseHeaders = resHeaders
                    return response
                } catch (ex: Exception) {
                    // A failure to open the file, or a missing file, returns null, so the WebView
                    // falls back to the network.
                    return null
                }
            }
        }
        return null
    }

    /**
     * A null request or URL is not intercepted.
     */
    fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        request?.url?.also {
            if (isOfflineGame) {
                return interceptOfflineGameRequest(it)
            }
            return interceptOnlineGameRequest(it)
        }
        return null
    }

    /**
     * Returns true only for blocked URLs, so everything else keeps loading in the WebView. A click
     * to the origin URL restarts load timing as a reload, which does not reset progress, and the
     * play click is posted 300 ms later from a coroutine.
     */
    fun shouldOverrideUrlLoading(view: WebView?, url: Uri): Boolean {
        Logger.log(TAG, "shouldOverrideUrlLoading, url = $url")
        if (checkBlockAdUri(url, "override")) return true

        if (isOriginUrl(url.toString())) {
            viewModelScope.launch {
                delay(300)
                onPlayClickLiveData.postValue( true)
            }
            onUrlLoadStart(originUrl!!, true)

            val eventProperties = mutableMapOf<String, Any>()
            eventProperties["game_id"] = gameId ?: ""
            // openType falls back to "click" when updateAccData was given none.
            eventProperties["open_type"] = openType ?: "click"
            FirebaseReportHelper.reportWithParams("click_game_pageview", eventProperties)
        }
        return false
    }

    fun onPageStart(view: WebView?, url: String?) {
        Logger.log(TAG, "onPageStart, url = $url")
        // Offline games are always tracked. Online pages are tracked only when isGameUrl matches.
        if (!isOfflineGame && !isGameUrl(url)) {
            return
        }
        GameRecordReporter.waitStartMillis = System.currentTimeMillis()
        gameLoadTracker.updateState("onProgress")
    }

    /**
     * With isReload true, the progress state is kept and the detail-page flag given to the tracker
     * is forced to false.
     */
    fun onUrlLoadStart(url: String, isReload: Boolean = false) {
        Logger.log(TAG, "onLoadStart")
        if (!isGameUrl(url)) {
            return
        }
        if (!isReload) {
            onProgressChangeLiveData.value = STATE_START_LOAD
        }
        loadStartTime = System.currentTimeMillis()
        gameLoadTracker.updateTask(true, false, null, 1000L, if (isReload) false else isDetailPage(url))
        gameLoadTracker.loadStartTime = loadStartTime
    }

    /**
     * Connection and host lookup errors show the no-network state. Any other code just ends the
     * loading screen.
     */
    fun onLoadError(url: String?, errorCode: Int) {
        Logger.log(TAG, "onLoadError, failingUrl = $url")
        if (isOfflineGame || !isGameUrl(url)) {
            return
        }

        gameLoadTracker.updateTask(false, true, "error", 0L, isDetailPage(url))
        if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            onProgressChangeLiveData.value = STATE_NO_NETWORK
        } else {
            onProgressChangeLiveData.value = STATE_LOAD_FINISH
        }
    }

    /**
     * Uses LiveData.value and setValue, so it must run on the main thread. For example, progress
     * arriving 5200 ms after loadStartTime is posted and then replaced by STATE_LOAD_FINISH.
     */
    fun onProgress(progress: Int) {
        if (onProgressChangeLiveData.value == STATE_LOAD_FINISH) {
            return
        }
        if (onProgressChangeLiveData.value == STATE_NO_NETWORK) {
            return
        }
        onProgressChangeLiveData.value = progress
        if (System.currentTimeMillis() - loadStartTime > 5000) {
            Logger.log(TAG, "remove native loading page")
            onProgressChangeLiveData.value = STATE_LOAD_FINISH
        }
    }

    fun onPageFinished(view: WebView?, url: String?) {
        Logger.log(TAG, "onLoadFinished, url = $url")
        if (onProgressChangeLiveData.value == STATE_NO_NETWORK) {
            return
        }

        // Offline games finish 500 ms after the first page finish. gameLoadReady runs right after
        // postValue, not after observers see the new value.
        if (isOfflineGame && onProgressChangeLiveData.value != STATE_LOAD_FINISH) {
            gameLoadTracker.updateTask(false, true, "success", 0L, false)
            viewModelScope.launch(Dispatchers.Default) {
                delay(500)
                onProgressChangeLiveData.postValue( STATE_LOAD_FINISH).also {
                    gameLoadReady()
                }
            }
            return
        }

        if (isGameUrl(url)) {
            val isDetailPage = isDetailPage(url)
            // A detail page that has already finished, for example through onHomePageFinish, is
            // not reported to the tracker a second time.
            if (!isDetailPage || onProgressChangeLiveData.value != STATE_LOAD_FINISH) {
                gameLoadTracker.updateTask(false, true, "success", 0L, isDetailPage)
            }
            injectJsCodeWithFinished(view, url)
        }

        // minLoadingTime is the minimum time the loading screen stays up. With 3000 ms configured
        // and a 1200 ms load, finish is posted 1800 ms later. At the default of 0, it finishes at
        // once.
        if (onProgressChangeLiveData.value != STATE_LOAD_FINISH) {
            val loadTimeDuration = System.currentTimeMillis() - loadStartTime
            if (minLoadingTime > loadTimeDuration) {
                viewModelScope.launch(Dispatchers.Default) {
                    delay(minLoadingTime - loadTimeDuration)
                    onProgressChangeLiveData.postValue( STATE_LOAD_FINISH)
                }
            } else {
                onProgressChangeLiveData.value = STATE_LOAD_FINISH
            }
        }

    }

    /**
     * Does nothing when both gameId and detailUrl are empty, and load errors are ignored.
     * shouldUpdateAcc makes updateAcc save the loaded item's CDN zip info.
     */
    private fun loadGameInfo(gameId: String?, detailUrl: String?, shouldUpdateAcc: Boolean, launchFrom: Int = 0) {
        if (TextUtils.isEmpty(gameId) && TextUtils.isEmpty(detailUrl)) {
            return
        }
        gameDetailLoader.load(gameId, detailUrl, object : DataLoader.LoadCallback<GameItem> {

            override fun onSuccess(list: List<GameItem>?) {
                list?.also {
                    val gameItem = it.firstOrNull()
                    if (gameItem != null) {
                        if (!TextUtils.isEmpty(this@GameDetailViewModel.gameId) && !TextUtils.equals(this@GameDetailViewModel.gameId, gameItem.gameId)) {
                            return
                        }
                        this@GameDetailViewModel.gameId = gameItem.gameId
                        this@GameDetailViewModel.originUrl = gameItem.originUrl
                        this@GameDetailViewModel.gemCost = gameItem.coins ?: 0
                        this@GameDetailViewModel.gameSource = gameItem.gameSource

                        // The item is tagged with whether a cache and a boost executor were in
                        // effect when it arrived.
                        gameItem.enableAcc = cdnCacheData != null
                        gameItem.enableBoost = boostExecutor != null
                        gameLoadTracker.updateGameInfo(gameItem)
                        gameDetailRefreshLiveData.postValue( GameDetailRefresh(gameItem, true, launchFrom))
                        if (shouldUpdateAcc) {
                            updateAcc(gameItem)
                        }
                    }
                }

            }

            override fun onError(throwable: ResponseThrowable?) {
            }
        })
    }

    /**
     * The tracker is released and the record reported for every game. Continue-play recording and
     * the anomaly report happen only for online games.
     */
    fun reportGameRecord(gameItem: GameItem?, forceUpdate: Boolean = false) {
        gameLoadTracker.releaseTracker(false)

        val inProgress = GameRecordReporter.reportGameRecord(gameItem, forceUpdate)
        if (isOfflineGame) return

        ContinuePlayRecorder.INSTANCE.record(gameItem, inProgress)

        reportAnomalyHost()
    }

    /**
     * The list is not cleared here, so a later call reports the same values again.
     */
    private fun reportAnomalyHost() {
        synchronized(anomalyCapubList) {
            if (anomalyCapubList.isNotEmpty()) {
                val anomalyCapubListCount = anomalyCapubList.size
                val groupCount = 3
                val builder = StringBuilder()
                val paramsMap = LinkedHashMap<String, Any>()
                paramsMap["game_id"] = gameId ?: ""
                // capubs are reported in groups of three, one "valueN" entry per group
                var groupIndex = 0
                // For example, [a,b,c,d] gives value0="a,b,c" when index 3 starts a new group, and
                // value1="d" at the last index. The trailing comma is deleted before each value is
                // stored.
                anomalyCapubList.forEachIndexed { index, capub ->
                    if (groupIndex == index / groupCount) {
                        builder.append(capub).append(",")
                        if (index == anomalyCapubListCount - 1) {
                            paramsMap["value$groupIndex"] = builder.deleteCharAt(builder.lastIndex).toString()
                        }
                    } else {
                        paramsMap["value$groupIndex"] = builder.deleteCharAt(builder.lastIndex).toString()
                        groupIndex++
                        builder.clear()
                        builder.append(capub).append(",")
                        if (index == anomalyCapubListCount - 1) {
                            paramsMap["value$groupIndex"] = builder.deleteCharAt(builder.lastIndex).toString()
                        }
                    }
                }
                FirebaseReportHelper.reportWithParams("anomaly_capub", paramsMap)
            }
        }
    }

    /**
     * Does nothing in lite mode or for games with no gem cost. The reporter is created on first
     * use and then reused, and only a non-null result is posted.
     */
    @Throws(JSONException::class)
    override fun startGameRequest(event: String, headers: Map<String, Any?>?) {
        if (RemoteConfig.isLiteMode() || gemCost <= 0) {
            return
        }
        if (interactResultDataLoader == null) {
            interactResultDataLoader = InteractResultReporter()
        }
        interactResultDataLoader?.reportResult(event, gameId ?: "", headers) { result ->
            result?.also {
                interactResultLiveData.postValue(result)
            }
        }
    }


    /**
     * endMills is passed as the countdown length in milliseconds. Cancelling the previous timer
     * posts 0 first, so the display resets before the new ticks arrive.
     */
    fun startTimeCounter(endMills: Long) {
        cancelTimeCounter()
        timerCounter = TimerCounter(endMills)
        timerCounter?.start()
    }

    fun cancelTimeCounter() {
        if (timerCounter != null) {
            timerLiveData.postValue( 0L)
            timerCounter?.cancel()
            timerCounter = null
        }
    }

    /**
     * An inner class, so that ticks, posted about once a second with the remaining time, and the
     * final 0 reach timerLiveData.
     */
    private inner class TimerCounter(endMills: Long)
        : CountDownTimer(endMills, 1000) {
        override fun onFinish() {
            timerLiveData.postValue( 0L)
        }

        override fun onTick(millisUntilFinished: Long) {
            timerLiveData.postValue( millisUntilFinished)
        }
    }

    override fun trackUrl(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            MiAdsRequest().trackUrl(url)
        }
    }

    /**
     * Offline games return right after handleOfflineGame. For online games, the boost executor is
     * cleared and the previous cache's in-use flag is released before the IO coroutine runs, so
     * the old cache cannot serve requests for this game.
     */
    fun updateAccData(cdnZipData: CdnZipData?, gameId: String?, gameUrl: String?, gameSource: String?, launchFrom: Int = 0, gameItem: GameItem? = null, gameUpdateTime: Long? = null, openType: String? = null) {
        GameRecordReporter.totalStartMillis = System.currentTimeMillis()
        this.gameId = gameId
        this.gameUrl = updateHostUrl(gameUrl)
        this.gameSource = gameSource
        this.originUrl = gameItem?.originUrl
        this.openType = openType

        if (handleOfflineGame(gameId, gameItem)) {
            return
        }

        // The ad-free card prefixes are read again on each call, so a change in the user's bag
        // applies from the next game onward.
        adFreeCardDomainUrls = UserInfo.getUserBagProducts()

        if (!adFreeCardDomainUrls.isNullOrEmpty()) {
            Logger.log("adLoader", "免广告卡生效，跳过H5广告")
        }

        gemCost = gameItem?.coins ?: 0
        gameLoadTracker.updateGameInfo(gameItem)

        boostExecutor = null
        val previousCacheData = cdnCacheData
        if (previousCacheData != null) {
            CdnZipHelper.updateUsingCache(previousCacheData, false)
            cdnCacheData = null
        }

        // checkCacheExpire may mark the queried cache as stale and delete it. The cache is adopted
        // only if it still passes isNormalWithResources, and the error-page script is loaded once,
        // on first adoption.
        viewModelScope.launch(Dispatchers.IO) {
            if (!TextUtils.isEmpty(gameId)) {
                boostExecutor = BoostHelper.getBoostExecutor(gameId!!)
                gameItem?.enableBoost = boostExecutor != null
            }

            var queriedCacheData: CdnCacheData? = null
            if (enableAcc.get()) {
                queriedCacheData = CdnCacheRepository.queryByGameId(AppContextHolder.context, gameId ?: "")
                queriedCacheData?.also {
                    checkCacheExpire(gameUpdateTime, it, cdnZipData?.md5)
                    if (it.isNormalWithResources()) {
                        cdnCacheData = it
                        gameItem?.enableAcc = true
                        it.accessedTs = System.currentTimeMillis()
                        CdnZipHelper.updateUsingCache(it, true)

                        if (TextUtils.isEmpty(loadPageErrorJs)) {
                            loadPageErrorJs = loadLocalJS("pageLoadError")
                        }
                    }
                }
                Logger.log(TAG, "cdnCacheData = $cdnCacheData")
            } else {
                Logger.log(TAG, "cdnCache switch is disabled")
            }


            // Launch sources 1 to 4 fetch fresh game info, asking updateAcc to run only when a
            // cache record was found. Source 0 calls updateAcc only when the found cache is
            // expired. Any other value does neither.
            when (launchFrom) {
                1, 2, 3, 4 -> {
                    loadGameInfo(gameId, gameUrl, queriedCacheData != null, launchFrom)
                }
                0 -> {
                    if (gameItem != null && queriedCacheData?.isExpired() == true) {
                        updateAcc(gameItem)
                    }
                }
            }
            // Posted last, so the page starts loading only after cdnCacheData and boostExecutor
            // have their new values.
            loadUriLiveData.postValue( true)
        }
        // SSO info loads in parallel with the rest; getSsoInfo returns "" until its callback
        // arrives.
        if (!TextUtils.isEmpty(gameId)) {
            if (ssoInfoLoader == null) {
                ssoInfoLoader = SsoInfoLoader()
            }
            ssoInfoLoader?.loadSsoInfo(gameId!!) { result ->
                this@GameDetailViewModel.ssoInfo = result ?: ""
            }
        }
    }

    /**
     * A game is offline when gameType is "offline" or its id contains "offline_". Without a
     * gameItem, originUrl is read from the game history database before the load is posted.
     */
    private fun handleOfflineGame(gameId: String?, gameItem: GameItem?): Boolean {
        isOfflineGame = TextUtils.equals(gameItem?.gameType, "offline") || gameId?.contains("offline_") == true
        if (!isOfflineGame) {
            return false
        }

        if (gameItem != null) {
            loadUriLiveData.postValue( true)
            return true
        }
        viewModelScope.launch(Dispatchers.IO) {
            if (!TextUtils.isEmpty(gameId)) {
                val originGameItem = GamesDBTracker.getGameHistory(AppContextHolder.context, gameId!!)
                originGameItem?.also {
                    originUrl = it.originUrl
                    gameDetailRefreshLiveData.postValue(GameDetailRefresh(it))
                }
            }
            loadUriLiveData.postValue( true)
        }
        return true
    }

    /**
     * An already expired cache is only logged. Otherwise, if needsRefresh holds, the cache gets
     * state 2, and its files are deleted on IO only if the database delete reports success.
     */
    private fun checkCacheExpire(accGameUpdateTime: Long?, cdnCacheData: CdnCacheData, requestMD5: String?) {
        if (cdnCacheData.isExpired()) {
            Logger.log(TAG, "cdnCacheData is Expire = $cdnCacheData")
            return
        }
        if (cdnCacheData.needsRefresh(accGameUpdateTime, requestMD5)) {
            cdnCacheData.cacheState = 2
            viewModelScope.launch(Dispatchers.IO) {
                if (CdnCacheRepository.deleteCache(AppContextHolder.context, cdnCacheData)) {
                    FileUtil.deletePath(cdnCacheData.rootPath)
                }
            }
            Logger.log(TAG, "cdnCacheData is Expire = $cdnCacheData")
        }
    }

    private fun updateHostUrl(detailUrl: String?): String? {
        if (TextUtils.isEmpty(detailUrl)) {
            return detailUrl
        }
        val parsedUri = Uri.parse(detailUrl)
        if (parsedUri.isOpaque) {
            return detailUrl
        }
        hostUrl = parsedUri.host
        if (isDetailPage(detailUrl)) {
            return parsedUri.buildUpon().appendQueryParameter("adExp", "1").toString()
        }
        return detailUrl
    }

    /**
     * If the current cache belongs to this game, is not expired but needs a refresh, its record is
     * marked with state 2 and deleted; its files stay here. The item's zip info is then saved.
     */
    private fun updateAcc(gameItem: GameItem) {
        viewModelScope.launch(Dispatchers.IO) {
            val cachedData = cdnCacheData
            if (cachedData != null && TextUtils.equals(cachedData.gameId, gameItem.gameId) && !cachedData.isExpired()) {
                if (cachedData.needsRefresh(gameItem.updateTime, gameItem.cdnZipAcc?.md5)) {
                    cachedData.cacheState = 2
                    CdnCacheRepository.deleteCache(AppContextHolder.context, cachedData)
                }
            }
            gameItem.cdnZipAcc?.also {
                CdnZipHelper.saveCache(gameItem.gameId ?: "", it)
            }
        }
    }

    /**
     * Reads the whole asset, treats the bytes as Base64 text, decodes it and returns the result.
     * Any failure returns "", which injectJsCodeWithFinished treats as no script.
     */
    private fun loadLocalJS(fileName: String): String {
        var jsStreamIn: InputStream? = null
        return try {
            jsStreamIn = AppContextHolder.context.assets.open(fileName)
            val buffer = ByteArray(1024)
            var bytesLen: Int
            val jsCodeOut = ByteArrayOutputStream()
            bytesLen = jsStreamIn!!.read(buffer)
            while (bytesLen > 0) {
                jsCodeOut.write(buffer, 0, bytesLen)
                bytesLen = jsStreamIn!!.read(buffer)
            }
            val base64Code = jsCodeOut.toString()
            val jsCode = Base64.decode(base64Code, Base64.NO_WRAP)
            String(jsCode)
        } catch (e: Exception) {
            ""
        } finally {
            IoUtils.closeQuietly(jsStreamIn)
        }
    }

    /**
     * Keeps the first item of a non-empty result. Empty results and errors leave popupGame
     * unchanged.
     */
    fun updatePopGame() {
        gamePopupLoader.load(object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(list: List<GameItem>?) {
                if (list.isNullOrEmpty()) {
                    return
                }
                popupGame = list[0]
            }

            override fun onError(throwable: ResponseThrowable?) {
            }
        })
    }

    /**
     * Adds an integer that is 3 or 4 to a float in [0, 1) and formats it to one decimal place. For
     * example, 4 + 0.96 gives "5.0", so results range from "3.0" to "5.0".
     */
    fun getRating(): String {
        return try {
            val number3digits: Int = (3 until 5).random(Random.Default)
            val number2digits = java.util.Random().nextFloat()
            val sumOfTwo = number3digits + number2digits
            java.lang.String.format("%.1f", sumOfTwo)
        } catch (e: Exception) {
            ""
        }
    }

    override fun onHomePageAdLoaded(duration: Long) {
        Logger.log(TAG, "onHomePageAdLoaded, duration = $duration")
    }

    /**
     * Uses postValue, so it may run off the main thread. It ends loading only once, and reports
     * success as a detail page.
     */
    override fun onHomePageFinish() {
        Logger.log(TAG, "onHomePageFinish")
        if (onProgressChangeLiveData.value == STATE_LOAD_FINISH) {
            return
        }

        onProgressChangeLiveData.postValue(STATE_LOAD_FINISH)
        gameLoadTracker.updateTask(false, true, "success", 0L, true)
    }

    //  CDN缓存,页面加载有误，这里更新下本地文件
    override fun onPageLoadError(errorCode: Int) {
        // Only this error code is handled. cdnCacheData is cleared at once and a reload is posted,
        // so the reload goes to the network while the database record and files are removed in the
        // background.
        if (errorCode == -1001) {
            cdnCacheData?.also { cachedData ->
                if (!TextUtils.isEmpty(cachedData.gameId)) {
                    FirebaseReportHelper.reportWithParam("page_load_error", "game_id", cachedData.gameId!!)
                }
                viewModelScope.launch(Dispatchers.IO) {
                    CdnZipHelper.updateUsingCache(cachedData, false)
                    cachedData.cacheState = 1
                    if (CdnCacheRepository.deleteCache(AppContextHolder.context, cachedData)) {
                        FileUtil.deletePath(cachedData.rootPath)
                    }
                    Logger.log(TAG, "delete local file, cachedFile = $cachedData")
                }
                cdnCacheData = null
                reloadUriLiveData.postValue( true)
            }
        }
    }

    /**
     * Releases the tracker, clears the in-use flag of any adopted cache, and unregisters the
     * remote config listener added in initGameConfig.
     */
    override fun onCleared() {
        gameLoadTracker.releaseTracker(true)
        cdnCacheData?.also {
            CdnZipHelper.updateUsingCache(it, false)
        }
        RemoteConfig.observeInit(this, false)
    }



}

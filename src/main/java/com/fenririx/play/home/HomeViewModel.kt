/*
 * Drives the home game list: initData chooses between preloaded data, a cached card list and a
 * network refresh, while refresh and loadMore page through HomeGameLoader and publish each result
 * on its own UnPeekLiveData stream. Successful pages are decorated before posting: refresh inserts
 * a video ad item into the first non-empty big card, and each path may append a cached native ad
 * card. Ad insertion is skipped whenever UserInfo.isUserBagValid() reports the ad-free state.
 * Video ads are fetched in the background and held in homeMiAdsList until one refresh consumes
 * them. Refresh also reports load events to Firebase, stamps the refresh time and saves each
 * game's CDN zip data to cache.
 */
package com.fenririx.play.home

import android.text.TextUtils
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.data.DataLoader
import app.util3.NetworkUtil
import com.fenririx.Logger
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.ad.miAds.MiAdInfo
import com.fenririx.play.ad.miAds.MiAdsRequest
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.RandomGameListLoader
import com.fenririx.play.game.RecommendUpdateLoader
import com.fenririx.play.game.cdnCache.CdnZipData
import com.fenririx.play.game.cdnCache.CdnZipHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.profile.UserInfo
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * nativeAdViewModel may be null; in that case no native ad card is ever appended and onCleared
 * releases nothing.
 */
class HomeViewModel(private val nativeAdViewModel: NativeAdViewModel?) : ViewModel() {
    private val homeGameLoader = HomeGameLoader()
    private var randomGameLoader: RandomGameListLoader? = null

    /**
     * Preloaded list that initData consumes once: it is posted, then set to null so later calls
     * fall through to the cache or network paths.
     */
    var loadedData: List<GameItem>? = null

    // 是否开启免广告功能
    private var isAdFreeEnabled = false

    /**
     * Filled asynchronously by loadHomeMiAds and set back to null by addVideoMiAds after one
     * insertion, so each fetched batch is shown in at most one refresh.
     */
    private var homeMiAdsList: List<MiAdInfo>? = null

    /**
     * Flipped by compareAndSet so the guide or random icon is posted only once per ViewModel, even
     * if several refreshes succeed.
     */
    private val checkFirstLoad = AtomicBoolean(false)

    private val miAdsRequest = MiAdsRequest()

    val initLiveData = UnPeekLiveData<List<GameItem>>()
    val loadMoreLiveData = UnPeekLiveData<List<GameItem>>()
    val refreshLiveData = UnPeekLiveData<List<GameItem>>()
    val lastPageLiveData = UnPeekLiveData<Boolean?>()
    val randomGameLiveData = UnPeekLiveData<GameItem?>()
    val showHomePageGuideLiveData = UnPeekLiveData<Boolean?>()
    val showRandomIconLiveData = UnPeekLiveData<Boolean?>()
    val updateRecommendLiveData = UnPeekLiveData<List<GameItem>>()

    /**
     * Appends one ad item to the end of the page only on pages whose count is a multiple of the
     * configured group. For example, with group 3 an ad is added when pageCount is 3, 6, 9 and so
     * on. Nothing is added when the config is missing, group is 0 or no cached ad is available.
     */
    private fun addAD(loadedData: MutableList<GameItem>?) {
        if (loadedData.isNullOrEmpty()) return
        // 判断免广告卡是否生效
        if (isAdFreeEnabled) {
            Logger.log("adLoader", "HomeViewModel.addAD: 免广告卡生效，跳过首页Native广告插入")
            return
        }
        // 添加自计算广告位
        RemoteConfig.getMintAdConfig()?.nativeAd?.nativeHome ?: return
        val group = RemoteConfig.getMintAdConfig()?.nativeAd?.nativeHome?.group ?: 1
        // The group != 0 check comes first so the modulo never divides by zero.
        if (group != 0 && homeGameLoader.pageCount % group == 0) {
            val cachedNativeAdData = nativeAdViewModel?.getCachedNativeAdData("1.536.1.1")
            if (cachedNativeAdData != null) {
                val gameItem = GameItem("ad")
                gameItem.itemViewType = GameItem.ITEM_TYPE_AD
                gameItem.nativeAd = cachedNativeAdData
                loadedData.add(gameItem)
            }
        }
    }

    /**
     * Inserts the pending video ads as index 1 of the first big card whose cardList is non-empty.
     * Index 1 is valid because that list has at least one element. Stops after one insertion and
     * clears homeMiAdsList.
     */
    private fun addVideoMiAds(loadedData: MutableList<GameItem>?) {
        if (loadedData.isNullOrEmpty()) return
        if (homeMiAdsList.isNullOrEmpty()) return
        // 判断免广告卡是否生效
        if (isAdFreeEnabled) {
            Logger.log("adLoader", "HomeViewModel.addVideoMiAds: 免广告卡生效，跳过首页视频广告插入")
            return
        }
        for (i in loadedData) {
            if (i.itemType == GameItem.ITEM_TYPE_BIG_CARD) {
                val featureChildren = i.cardList
                if (!featureChildren.isNullOrEmpty()) {
                    val position = 1
                    // 添加视频广告
                    val adsItem = GameItem("")
                    adsItem.miAds = homeMiAdsList
                    adsItem.itemViewType = GameItem.ITEM_TYPE_HOME_VIDEO_AD
                    i.cardList!!.add(position, adsItem)
                    homeMiAdsList = null
                    break
                }
            }
        }
    }

    /**
     * The request runs on Dispatchers.Default, so the ads may arrive after the refresh that
     * triggered it has already completed; a later refresh then picks them up.
     */
    private fun loadHomeMiAds() {
        if (!homeMiAdsList.isNullOrEmpty()) return
        viewModelScope.launch(Dispatchers.Default) {
            // 请求广告
            homeMiAdsList = miAdsRequest.getAds("", "1.536.1.13", "2.88", 1)
        }
    }

    private fun onFirstPageLoaded() {
        if (!checkFirstLoad.compareAndSet(false, true)) return
        if (PromoGate.INSTANCE.isConfigEnabled()) showHomePageGuideLiveData.postValue(true)
        else showRandomIconLiveData.postValue(true)
    }

    /**
     * Only clicks on game items with source "recommend" at positions 0 to 8 qualify. The click
     * time is saved right after the update is started, so at most one update runs per calendar
     * day.
     */
    fun checkUpdateRecommendList(gameItem: GameItem) {
        viewModelScope.launch(Dispatchers.Default) {
            // 判断是否应该更新recommend的列表
            if (RemoteConfig.isOpenRecommendUpdate() && gameItem.itemType == GameItem.ITEM_TYPE_GAME) {
                if (TextUtils.equals(gameItem.source, "recommend") && gameItem.position < 9) {
                    // 今天内只更新一次
                    val recommendListClickTime = PrefHelper.recommendListClickTime
                    if (!DateUtils.isToday(recommendListClickTime)) {
                        RecommendUpdateLoader()
                            .updateRecommend(gameItem.gameId, gameItem.position) { data ->
                                updateRecommendLiveData.postValue(data)
                            }
                        // 当前时间表示更新列表的时间
                        PrefHelper.recommendListClickTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * Checks sources in priority order: preloaded data, a locale change, a stale or pre-UI-v4
     * cache (both force a refresh), and otherwise the cached card list.
     */
    fun initData() {
        // 判断是否已经预加载了数据
        val localData = loadedData
        if (localData != null && localData.isNotEmpty()) {
            // Uses setValue rather than postValue, so this path requires initData to run on the
            // main thread.
            initLiveData.value = localData
            showRandomIconLiveData.postValue(true)
            loadedData = null
            return
        }

        if (PrefHelper.localeChanged) {
            PrefHelper.localeChanged = false
            refresh()
            return
        }

        // 判断时间超过两个小时就重新刷新数据
        val offsetTime = abs(System.currentTimeMillis() - PrefHelper.dataRefreshedTime)
        val hasUpdateToUiV4 = PrefHelper.hasUpdateToUiV4
        if (offsetTime > 2 * 60 * 60 * 1000L || !hasUpdateToUiV4) {
            PrefHelper.hasUpdateToUiV4 = true
            refresh()
            return
        }

        // 展示缓存的卡片列表
        homeGameLoader.refreshAll(object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(data: MutableList<GameItem>?) {
                // The ad-free state is re-read in every success callback so ad insertion reflects
                // the latest user bag status.
                isAdFreeEnabled = UserInfo.isUserBagValid()
                if (!data.isNullOrEmpty()) {
                    initLiveData.postValue(data)
                    showRandomIconLiveData.postValue(true)
                    addAD(data)
                } else {
                    PrefHelper.dataRefreshedTime = 0L
                    refresh()
                }
            }

            override fun onError(e: ResponseThrowable?) {
                PrefHelper.dataRefreshedTime = 0L
                refresh()
            }
        })
    }

    /**
     * Each page gets the same native ad check as the first page; lastPageLiveData is posted once
     * the loader reports no more items.
     */
    fun loadMore() {
        homeGameLoader.loadMore(object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(data: MutableList<GameItem>?) {
                isAdFreeEnabled = UserInfo.isUserBagValid()
                addAD(data)
                loadMoreLiveData.postValue(data)
                if (!homeGameLoader.hasMoreItems) lastPageLiveData.postValue(true)
            }

            override fun onError(e: ResponseThrowable?) {
                // 接口失败时，延迟250ms再设置数据
                viewModelScope.launch { delay(250);loadMoreLiveData.postValue(GameItem.createErrorList()) }
            }

        })
    }

    /**
     * The random game loader is created lazily and reused. Only the first item of a result is
     * posted; an empty result or a failure posts an error item instead.
     */
    fun loadRandomGame(floatIcon: Boolean) {
        if (randomGameLoader == null) randomGameLoader = RandomGameListLoader()
        randomGameLoader?.load(object : DataLoader.LoadCallback<GameItem> {
            override fun onError(e: ResponseThrowable) {
                randomGameLiveData.postValue(GameItem.createErrorItem())
            }

            override fun onSuccess(data: MutableList<GameItem>?) {
                if (data.isNullOrEmpty()) {
                    randomGameLiveData.postValue(GameItem.createErrorItem())
                    return
                }
                val gameItem = data[0]
                randomGameLiveData.postValue(gameItem)
                // 上报埋点
                val params = mapOf(
                    "game_id" to gameItem.gameId.orEmpty(),
                    "type" to gameItem.gameType.orEmpty(),
                    "source" to gameItem.source.orEmpty(),
                    "isFloat" to floatIcon.compareTo(false).toString()
                )
                FirebaseReportHelper.reportWithParams("random_click", params)
            }

        })
    }

    /**
     * Releases the native ad loader; homeGameLoader and randomGameLoader are released separately
     * in onDestroy, which the owner must call.
     */
    override fun onCleared() {
        loadedData = null
        nativeAdViewModel?.releaseNativeAdLoader()
    }

    fun onDestroy() {
        homeGameLoader.release()
        randomGameLoader?.cancel()
    }

    /**
     * Returns false without starting a request or reporting anything while a load is in progress;
     * otherwise it returns true. The network generation is read once and reused for the request,
     * success and failure events.
     */
    fun refresh(pullDown: Boolean = false): Boolean {
        if (homeGameLoader.loading.get()) return false
        loadHomeMiAds()
        val networkGeneration =
            NetworkUtil.getNetworkGeneration(AppContextHolder.getContext())
        homeGameLoader.refresh(pullDown, object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(data: MutableList<GameItem>?) {
                isAdFreeEnabled = UserInfo.isUserBagValid()
                // Video ads go in before the native ad card, and both are added before the list is
                // posted.
                addVideoMiAds(data)
                addAD(data)
                refreshLiveData.postValue(data)
                if (!homeGameLoader.hasMoreItems) lastPageLiveData.postValue(true)
                // The refresh time is stamped only on success; initData compares against it to
                // decide whether the cached list is stale.
                PrefHelper.dataRefreshedTime = System.currentTimeMillis()
                val params = mapOf(
                    "pull_down" to pullDown.toString(), "event_type" to "request_succ",
                    "network_type" to networkGeneration
                )
                FirebaseReportHelper.reportWithParams("game_center_load", params)
                onFirstPageLoaded()

                // 保存到缓存
                if (!data.isNullOrEmpty()) {
                    // For each item, its child cards are cached first and then the item itself. A
                    // missing gameId is saved under an empty key.
                    for (item in data) {
                        val children = item.cardList
                        if (children != null) {
                            for (child in children) {
                                val cdnZipData: CdnZipData = child.cdnZipAcc ?: continue
                                CdnZipHelper.saveCache(
                                    child.gameId ?: "",
                                    cdnZipData
                                )
                            }
                        }
                        // This continue skips only the item-level save; the item's children have
                        // already been handled above.
                        val cdnZipData: CdnZipData = item.cdnZipAcc ?: continue
                        CdnZipHelper.saveCache(
                            item.gameId ?: "",
                            cdnZipData
                        )
                    }
                }
            }

            override fun onError(e: ResponseThrowable?) {
                refreshLiveData.postValue(GameItem.createErrorList())
                val params = hashMapOf(
                    "pull_down" to pullDown.toString(), "event_type" to "request_fail",
                    "errorcode" to "${e?.error?.code}-${e?.httpCode}",
                    "isConnect" to NetworkUtil.isConnected(AppContextHolder.getContext())
                        .toString(),
                    "network_type" to networkGeneration
                )
                FirebaseReportHelper.reportWithParams("game_center_load", params)
            }
        })
        // The "request" event is reported after the loader call has started, not before it.
        val params = mapOf(
            "pull_down" to pullDown.toString(), "event_type" to "request",
            "network_type" to networkGeneration
        )
        FirebaseReportHelper.reportWithParams("game_center_load", params)
        return true
    }

    /**
     * URLs are sent one after another in a single background coroutine, in list order.
     */
    fun trackUrl(monitorUrls: List<String>?) {
        if (monitorUrls.isNullOrEmpty()) return
        viewModelScope.launch(Dispatchers.Default) {
            for (trackUrl in monitorUrls) {
                miAdsRequest.trackUrl(trackUrl)
            }
        }
    }

    /**
     * Hides the onboarding layout and records when it was dismissed. The preference writes run on
     * Dispatchers.Default.
     */
    fun updateOnBoardingRecord() {
        viewModelScope.launch(Dispatchers.Default) {
            PrefHelper.showOnBoardingLayout = false
            PrefHelper.showOnBoardingLayoutTime = System.currentTimeMillis()
        }
    }
}

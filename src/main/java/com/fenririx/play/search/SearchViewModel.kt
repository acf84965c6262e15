/*
 * Backs a game search screen. It keeps a search history of up to five entries in LiveData and
 * preferences, loads the popular and recommended game lists once, and pages search results through
 * one result loader while reporting each search to Firebase. A dictionary of game names is read
 * from a cache file if it was fetched today, and otherwise from a remote loader. It feeds the
 * suggestions shown as the user types, so `initData` must run first. `onCleared` cancels the three
 * loaders and unregisters the mini-card listener that `initMiniCard` registered.
 */
package com.fenririx.play.search

import android.os.Environment
import android.text.TextUtils
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.identity.AdvertisingIdProvider
import market.EventSamplingManager
import market.MiniCardLoadingManager
import app.util3.FileUtil
import com.fenririx.play.ad.miAds.MiAdsRequest
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class SearchViewModel : ViewModel() {

    val searchHistoryLiveData = UnPeekLiveData<MutableList<String>>()
    val searchResultLiveData = UnPeekLiveData<List<GameItem>>()
    val lastPageLiveData = UnPeekLiveData<Boolean>()
    val miniCardLoadingLiveData = UnPeekLiveData<EventSamplingManager>()

    private var searchResultDataLoader: SearchResultDataLoader? = null
    private var searchKeyWordsDataLoader: SearchKeyMoreLoader? = null

    /**
     * Null values are allowed because `updateSearchContent` posts null to clear the suggestions
     * when no name matches.
     */
    val searchKeyWordsLiveData = UnPeekLiveData.Builder<List<String>>()
        .setAllowNullValue(true)
        .create()

    /**
     * Sent as the "from" parameter of both search reports, and stays empty until a caller sets it.
     */
    var searchFrom = ""

    private val miAdsRequest: MiAdsRequest by lazy {
        MiAdsRequest()
    }

    /**
     * Stays null until `loadGameDir` fills it, and while it is null `updateSearchContent` finds no
     * suggestions.
     */
    private var nameDictionary: List<String>? = null

    private val cacheFilePath: String
        get() {
            // The external cache is used when storage is mounted or built in, and the internal
            // cache is used otherwise.
            val path = if (
                Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                AppContextHolder.getAppContext().externalCacheDir?.path ?: ""
            } else {
                AppContextHolder.getAppContext().cacheDir.path
            }
            return "$path/search/dir"
        }

    private fun loadGameDir() {
        viewModelScope.launch(Dispatchers.IO) {
            // The cached dictionary is only trusted on the day it was fetched
            if (!DateUtils.isToday(PrefHelper.gameDirUpdateTime)) {
                loadGameDirFromRemote()
            } else {
                // A parse error is swallowed and leaves the dictionary null, which the check below
                // turns into a remote load.
                val cacheDirJson = FileUtil.readFileAsString(cacheFilePath)
                if (!TextUtils.isEmpty(cacheDirJson)) {
                    try {
                        val type = NameDictionaryTypeToken().type
                        nameDictionary = Gson().fromJson<List<String>>(cacheDirJson, type)
                    } catch (e: Exception) {
                    }
                }
                // This covers a missing or empty file, bad JSON and a cached empty list, since all
                // of them leave nothing to suggest.
                if (nameDictionary == null || nameDictionary!!.isEmpty()) {
                    loadGameDirFromRemote()
                }
            }
        }
    }

    private fun loadGameDirFromRemote() {
        searchKeyWordsDataLoader = SearchKeyMoreLoader()
        // The names are usable in memory at once. The timestamp is stored only after the file
        // write, so the cache is not marked as today's before the file exists.
        searchKeyWordsDataLoader!!.loadMore { data ->
            nameDictionary = data
            viewModelScope.launch(Dispatchers.IO) {
                FileUtil.writeStringToFile(cacheFilePath, Gson().toJson(data))
                PrefHelper.gameDirUpdateTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Each call also records the term in the history. One loader is reused across calls, so its
     * page count carries over between searches.
     */
    fun searchGame(content: String, isLoadMore: Boolean = false) {
        updateHistory(content)
        if (searchResultDataLoader == null) {
            searchResultDataLoader = SearchResultDataLoader()
        }
        searchResultDataLoader?.loadPage(content, isLoadMore) { data, hasMore, match ->
            val currentPage = (searchResultDataLoader?.page) ?: 1
            viewModelScope.launch(Dispatchers.IO) {
                // A null result becomes an error list, so the screen always gets a value to show.
                searchResultLiveData.postValue(data ?: GameItem.createErrorList())
                if (!hasMore) {
                    // This is posted only as true and is never reset to false here.
                    lastPageLiveData.postValue(true)
                }
                val map = LinkedHashMap<String, String>()
                map["search_word"] = content
                map["result"] = if (match) "success" else "fail"
                map["page_index"] = currentPage.toString()
                map["from"] = searchFrom
                FirebaseReportHelper.reportWithParams("search", map)
            }
        }

        // A second "search" event is sent at request time with no "result" field, so each search
        // produces two events.
        val otherMap = LinkedHashMap<String, String>()
        otherMap["search_word"] = content
        otherMap["page_index"] = ((searchResultDataLoader?.page) ?: 1).toString()
        otherMap["from"] = searchFrom
        FirebaseReportHelper.reportWithParams("search", otherMap)
    }

    // Inserts a card of Mi ads into the results at the position set in the config
    private suspend fun zipMiAdsResult(keyword: String, gameItemList: MutableList<GameItem>) {
        val config = ConfigData.localConfigData
        val search = config?.searchMiAds ?: 0
        // `searchMiAds` is a 1-based position. With 5 results, a value of 6 inserts at index 5
        // (the end) and 7 returns. A value of 0 or a missing config disables the ads, as does
        // disabled ad tracking.
        if (search < 1 || search - 1 > gameItemList.size || !AdvertisingIdProvider.INSTANCE.isTrackingEnabled()) {
            return
        }

        val localMiAdsRequest = MiAdsRequest()
        val adInfoList = localMiAdsRequest.getAds(
            keyword,
            "1.536.4.1",
            "2.11", 6
        )?.toMutableList()
        if (adInfoList.isNullOrEmpty()) return

        // Ads for games already in the results are dropped
        val removePackage = mutableListOf<String>()
        for (itemGameInfo in gameItemList) {
            val apkInfo = itemGameInfo.apkInfo
            apkInfo?.let { removePackage.add(it.packageName) }
        }

        val packageManager = AppContextHolder.getAppContext().packageManager
        // Entries are removed through the iterator so the list can be changed during the loop.
        val it = adInfoList.iterator()
        while (it.hasNext()) {
            val miAdInfo = it.next()
            if (removePackage.contains(miAdInfo.packageName)) {
                it.remove()
            } else {
                miAdInfo.installed =
                    try {
                        // If the package lookup throws because the package is not installed, the
                        // catch marks the ad as not installed.
                        packageManager.getPackageInfo(miAdInfo.packageName, 0) != null
                    } catch (e: Exception) {
                        false
                    }
            }
        }
        if (adInfoList.isEmpty()) return

        val maxAdCount = 4
        // `subList` is a view of the first four ads, not a copy.
        val findItemAdList = if (adInfoList.size > maxAdCount) {
            adInfoList.subList(0, maxAdCount)
        } else {
            adInfoList
        }

        // A placeholder item whose view type tells the list to draw the ad card.
        val gameItem = GameItem("")
        gameItem.itemViewType = GameItem.ITEM_TYPE_SEARCH_AD
        gameItem.miAds = findItemAdList

        gameItemList.add(search - 1, gameItem)
    }

    /**
     * Orders names by where the keyword first appears, ignoring case. With keyword "ace", "Ace
     * Pilot" (index 0) sorts before "Space Race" (index 2). The sort is stable, so ties keep
     * dictionary order.
     */
    private class SearchKeywordComparator(private val keyword: String) :
        Comparator<String> {
        override fun compare(s1: String, s2: String): Int {
            return compareValues(
                s1.lowercase(Locale.ROOT).indexOf(keyword.lowercase(Locale.ROOT)),
                s2.lowercase(Locale.ROOT).indexOf(keyword.lowercase(Locale.ROOT))
            )
        }
    }

    private var miniCardObserver: MiniCardLoadingObserver? = null

    private inner class MiniCardLoadingObserver : MiniCardLoadingManager.Listener {
        override fun onMiniCardLoadingChanged(miniCardLoadingData: EventSamplingManager) {
            miniCardLoadingLiveData.value = miniCardLoadingData
        }
    }

    /**
     * Pairs with the unregister call in `onCleared`.
     */
    fun initMiniCard() {
        miniCardObserver = MiniCardLoadingObserver()
        MiniCardLoadingManager.register(miniCardObserver!!)
    }

    override fun onCleared() {
        searchResultDataLoader?.cancelLoad()
        searchKeyWordsDataLoader?.cancelLoad()
        searchPopularDataLoader.cancelLoad()
        if (miniCardObserver != null) {
            MiniCardLoadingManager.unregister(miniCardObserver!!)
            miniCardObserver = null
        }
    }

    /**
     * Guards `initData` so that storage and network loads happen only on its first call.
     */
    private var dataInit = false

    val searchPopularLiveData = UnPeekLiveData<List<GameItem>>()
    val guessLikeLiveData = UnPeekLiveData<List<GameItem>>()

    private val searchPopularDataLoader: SearchGameListLoader by lazy {
        SearchGameListLoader()
    }

    fun initData() {
        // On a repeat call, the stored values are posted again so that a recreated screen refills
        // without reloading.
        if (dataInit) {
            searchHistoryLiveData.value?.let {
                searchHistoryLiveData.postValue(it)
            }

            searchPopularLiveData.value?.let {
                searchPopularLiveData.postValue(it)
            }
            guessLikeLiveData.value?.let {
                guessLikeLiveData.postValue(it)
            }
        } else {
            // Bad or empty stored JSON yields null, which leaves the history unset.
            val hisData = try {
                val type = SearchHistoryTypeToken().type
                Gson().fromJson<MutableList<String>>(PreDataHelper.searchHistory, type)
            } catch (e: Exception) {
                null
            }
            hisData?.let {
                searchHistoryLiveData.postValue(it)
            }
            // Empty lists are not posted, so their LiveData keeps any earlier value.
            searchPopularDataLoader.loadGameList { data ->
                data?.pop?.let { list ->
                    if (list.isNotEmpty()) {
                        searchPopularLiveData.postValue(list)
                    }
                }
                data?.rec?.let { list ->
                    if (list.isNotEmpty()) {
                        guessLikeLiveData.postValue(list)
                    }
                }
            }
            loadGameDir()
            // Set once the loads have started, not when they finish, so a repeat call during
            // loading reposts nothing new.
            dataInit = true
        }
    }

    /**
     * Each URL is pinged in turn on the IO dispatcher.
     */
    fun trackUrl(monitorUrls: List<String>?) {
        if (!monitorUrls.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                for (monitorUrl in monitorUrls) {
                    miAdsRequest.trackUrl(monitorUrl)
                }
            }
        }
    }

    // A null entry clears the history; otherwise it keeps at most five entries, newest first
    fun updateHistory(clickTab: String?) {
        val currentHistory = searchHistoryLiveData.value ?: mutableListOf()
        val tab = clickTab
        if (tab == null) {
            currentHistory.clear()
            searchHistoryLiveData.postValue(currentHistory)
            PreDataHelper.searchHistory = ""
        } else {
            // Given [a,b,c,d,e], "f" drops e and gives [f,a,b,c,d], while "c" moves to the front
            // and gives [c,a,b,d,e]. The list held by the LiveData is changed in place.
            if (currentHistory.contains(tab)) {
                currentHistory.remove(tab)
            } else if (currentHistory.size >= 5) {
                currentHistory.remove(currentHistory.last())
            }
            currentHistory.add(0, tab)
            searchHistoryLiveData.postValue(currentHistory)
            PreDataHelper.searchHistory = Gson().toJson(currentHistory)
        }
    }

    fun updateSearchContent(content: String) {
        // Runs on the main dispatcher, matching names that contain the typed text, ignoring case.
        viewModelScope.launch {
            val matchWords = mutableListOf<String>()
            nameDictionary?.forEach {
                if (it.contains(content, true)) {
                    matchWords.add(it)
                }
            }

            if (matchWords.isEmpty()) {
                searchKeyWordsLiveData.postValue(null)
            } else {
                if (matchWords.size > 1) {
                    matchWords.sortWith(SearchKeywordComparator(content))
                }
                searchKeyWordsLiveData.postValue(matchWords)
            }
        }
    }

    /**
     * Subclasses keep the generic list type for Gson when it parses the stored JSON.
     */
    private class SearchHistoryTypeToken : TypeToken<MutableList<String>>()

    private class NameDictionaryTypeToken : TypeToken<List<String>>()
}

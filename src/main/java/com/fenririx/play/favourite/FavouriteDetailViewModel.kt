/*
 * Loads favourite or history games for one page from the local game database on the IO dispatcher.
 * Results go out through separate streams for refresh, paging, end of list and empty state.
 * parseData must run first, since the query, the card name and the launch logic all depend on
 * pageType. loadedData lets a refresh re-post a list already held without querying, and the class
 * also supplies a random ranked game and deletes favourites.
 */
package com.fenririx.play.favourite

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.gamerecord.GamesDBTracker
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FavouriteDetailViewModel : androidx.lifecycle.ViewModel() {
    val refreshLiveData: UnPeekLiveData<List<GameItem>> = UnPeekLiveData()
    val loadMoreLiveData: UnPeekLiveData<List<GameItem>> = UnPeekLiveData()
    val lastPageLiveData: UnPeekLiveData<Boolean> = UnPeekLiveData()
    val noDataLiveData: UnPeekLiveData<Boolean> = UnPeekLiveData()
    val rankGameLiveData: UnPeekLiveData<GameItem?> = UnPeekLiveData()
    private var rankRandomLoader: RankRandomLoader? = null

    /**
     * Page counter for the history query; it resets to 0 on a real refresh and advances after
     * every query except an empty first page.
     */
    private var pageIndex = 0
    var pageType: Int = 0
    var loadedData: List<GameItem>? = null

    private fun reportEvent(item: GameItem) {
        val pars: MutableMap<String, String> = mutableMapOf()
        pars.put("card", getCardName())
        pars.put("game_id", item.gameId ?: "")
        pars.put("source", item.source ?: "")
        pars.put("type", item.gameType ?: "")
        FirebaseReportHelper.reportWithParams("collect_click", pars)
    }

    fun deleteFavouriteGame(gameItem: GameItem) {
        // The widgets are refreshed 300 ms after the deletion call returns, on the same IO
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            GamesDBTracker.deleteFavourite(AppContextHolder.getContext(), gameItem)
            delay(300)
            AppWidgetUtil.refreshFavouriteAndHistoryWidget()
        }
    }

    fun getCardName(): String {
        return when(pageType) {
            TYPE_FAV -> "collect_mycollect"
            TYPE_HISTORY -> "collect_history"
            else -> ""
        }
    }

    fun loadData(refresh: Boolean, cache: Boolean = false, updateTime: Long = 0) {
        if (refresh) {
            // The held list is posted as it is and then cleared, so only the next refresh reuses
            // it and later refreshes query the database.
            if (!loadedData.isNullOrEmpty()) {
                refreshLiveData.postValue(loadedData)
                // keep the last-page state
                if (lastPageLiveData.value == true) {
                    lastPageLiveData.postValue(true)
                }
                loadedData = null
                return
            }
            // nothing to show and no reload requested
            if (noDataLiveData.value == true && !cache) {
                noDataLiveData.postValue(true)
                return
            }
            pageIndex = 0
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Favourites are queried by updateTime and history by pageIndex; both ask for
            // MAX_COUNT rows.
            val data: List<GameItem>? = when (pageType) {
                TYPE_FAV -> GamesDBTracker.queryFavourites(AppContextHolder.getContext(), updateTime, MAX_COUNT)
                TYPE_HISTORY -> GamesDBTracker.queryGameHistory(AppContextHolder.getContext(), pageIndex, MAX_COUNT)
                else -> null
            }
            if (data.isNullOrEmpty()) {
                // data is empty
                if (pageIndex == 0) {
                    noDataLiveData.postValue(true)
                    return@launch
                } else {
                    lastPageLiveData.postValue(true)
                }
            } else {
                if (refresh) {
                    refreshLiveData.postValue(data)
                } else {
                    loadMoreLiveData.postValue(data)
                }
                // A short page, for example 12 rows when 20 were requested, is treated as the last
                // one.
                if (data.size < MAX_COUNT) {
                    lastPageLiveData.postValue(true)
                }
            }
            pageIndex++
        }
    }

    fun loadRankGame() {
        if (rankRandomLoader == null) rankRandomLoader = RankRandomLoader()
        rankRandomLoader?.loadRandomRank { gameItem ->
            if (gameItem == null) {
                rankGameLiveData.postValue(GameItem.createErrorItem())
            } else {
                // Each non-null result is also reported as a collect_click event with this page's
                // card name.
                rankGameLiveData.postValue(gameItem as GameItem)
                reportEvent(gameItem)
            }
        }
    }

    override fun onCleared() {
        rankRandomLoader?.cancelLoad()
        loadedData = null
        super.onCleared()
    }

    fun parseData(args: Bundle?) {
        // A missing bundle or key falls back to the favourites page.
        pageType = args?.getInt(PAGE_TYPE, TYPE_FAV) ?: TYPE_FAV
    }

    companion object {
        const val PAGE_TYPE = "PAGE_TYPE"

        const val TYPE_FAV = 1
        const val TYPE_HISTORY = 2

        private const val MAX_COUNT = 20
    }
}

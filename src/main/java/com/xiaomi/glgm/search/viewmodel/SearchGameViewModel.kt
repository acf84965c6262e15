/*
 * Runs a paged game search against SearchApi and hands each outcome to the UI through four
 * SingleLiveEvent streams: a page of games, an empty result, the end of the results, or an error.
 * searchGames keeps the query, the page counter and the reporting flag between calls. New query
 * text disposes pending requests and starts again at page 1, while the same text fetches the page
 * after the last successful one. The request runs on the IO scheduler and its response is checked,
 * reported for tracking and posted on the main thread. Per-page RefEventTracker events are sent
 * only once setRefBase has supplied a reference.
 */
package com.xiaomi.glgm.search.viewmodel

import unnamed.ApiClient

import com.xiaomi.glgm.base.http.ListDataWithFlag
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.base.viewmodel.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.AccountConfigMgr
import unnamed.ActivityUtils
import unnamed.BaseViewModel
import unnamed.RefEventTracker
import unnamed.GameInfo
import unnamed.SearchApi
import unnamed.SearchQuery
import unnamed.SearchTracker
import unnamed.TrackParams

class SearchGameViewModel : BaseViewModel() {

    /**
     * Exposure context for RefEventTracker; while it is null only the SearchTracker report is
     * sent.
     */
    private var exposureRef: RefBase? = null
    /**
     * Next page to request, counting from 1; reset on new query text and advanced only after a
     * non-empty page.
     */
    private var page = 1

    private val subscriptions: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Starts with empty text so reload does nothing until a search has run.
     */
    private var currentQuery: SearchQuery = SearchQuery("")
    /**
     * Stays true until the first response of the current query, empty or not, reaches
     * SearchTracker, so that report goes out once per query while RefEventTracker fires on every
     * page.
     */
    private var reportPending = true

    val searchGame: SingleLiveEvent<List<GameInfo>> by lazy { SingleLiveEvent<List<GameInfo>>() }
    val searchResultEmpty: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }
    val searchGameEnd: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }
    val searchGameError: SingleLiveEvent<Throwable> by lazy { SingleLiveEvent<Throwable>() }

    companion object KeywordFormatter {

        /**
         * Turns each run of whitespace into one comma, e.g. "rpg  car\tgame" becomes
         * "rpg,car,game"; leading or trailing whitespace also turns into a comma, so " rpg" gives
         * ",rpg".
         */
        fun joinKeywords(content: String): String {
            //unified "(white space+)" to ","
            return content.replace(Regex("\\s+"), ",")
        }
    }

    fun setRefBase(refBase: RefBase) {
        exposureRef = refBase
    }

    fun searchGames(queryBean: SearchQuery) {
        // Only the text is compared, so a query with the same text but a different from value
        // keeps the page count and the reporting state.
        if (currentQuery.query != queryBean.query) {
            // Disposes requests still running for the old query so their late results cannot be
            // posted under the new one.
            subscriptions.clear()
            currentQuery = queryBean
            page = 1
            reportPending = true
        }
        subscriptions.add(ApiClient.get().create(SearchApi::class.java)
                .searchGame(AccountConfigMgr.getUID(),
                        KeywordFormatter.joinKeywords(queryBean.query), page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == null) {
                        searchGameError.call(Throwable("null result"))
                        return@subscribe
                    }
                    val data = it.data
                    val gameList = data?.list
                    // A missing data body or list is reported as an error, not as an empty result.
                    if (data == null || gameList == null) {
                        searchGameError.call(Throwable("null data"))
                        return@subscribe
                    }
                    // An empty page returns before page++, so a later call asks for the same page
                    // again.
                    if (gameList.isEmpty()) {
                        searchResultEmpty.call(true)
                        reportEmptyResult(queryBean)
                        return@subscribe
                    }
                    reportResult(queryBean, data, gameList)
                    searchGame.call(gameList)
                    // Advanced after posting, e.g. a first successful call for page 1 leaves page
                    // at 2 for the next call.
                    page++
                    if (!data.hasMore)
                        searchGameEnd.call(true)
                },
                        {
                            // Failures leave page unchanged, so reload retries the same page.
                            searchGameError.call(it)
                        })
        )
    }

    fun reload() {
        // With a query in place this repeats it at the current page, which after a success is the
        // next page.
        if (currentQuery.query == "")
            return
        searchGames(currentQuery)
    }

    private fun reportEmptyResult(query: SearchQuery) {
        exposureRef?.run {
            val params = TrackParams.create().apply {
                put("pos", "search_query_result")
                put("event", "search_result_empty")
                put("search_type", "type_game")
                put("search_word", query.query)
                put("search_from", query.from)
            }
            RefEventTracker.track("COUNT_ONLY_CLICK", this, params)
        }

        if (reportPending) {
            SearchTracker.trackGame(query.query, "0", query.from)
            reportPending = false
        }
    }

    private fun <T> reportResult(query: SearchQuery, data: ListDataWithFlag<T>, list: List<T>) {
        exposureRef?.run {
            val params = TrackParams.create().apply {
                put("pos", "search_query_result")
                put("event", "search_result_ok")
                put("search_type", "type_game")
                put("search_word", query.query)
                put("search_from", query.from)
            }
            RefEventTracker.track("COUNT_ONLY_CLICK", this, params)
        }

        if (reportPending) {
            // Sends the literal "11" whenever more pages exist, otherwise the size of this page,
            // e.g. a last page of 4 games sends "4".
            SearchTracker.trackGame(query.query, if (data.hasMore) "11" else list.size.toString(),
                    query.from)
            reportPending = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        ActivityUtils.dispose(subscriptions)
    }
}

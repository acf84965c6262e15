/*
 * Runs a paged post search against SearchApi and hands each outcome to the UI through
 * SingleLiveEvent streams for a page of posts, an empty result, the end of the results, or an
 * error. searchPosts keeps the query, the page counter and a once-per-query reporting flag between
 * calls. New query text disposes pending requests and restarts at page 1, while repeated text asks
 * for the next page. Responses are handled on the main thread, where they are checked, tracked
 * with type_post parameters and posted.
 */
package com.xiaomi.glgm.search.viewmodel

import unnamed.ApiClient

import com.xiaomi.glgm.base.http.ListDataWithFlag
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.base.viewmodel.SingleLiveEvent
import com.xiaomi.glgm.forum.module.post.Post
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.AccountConfigMgr
import unnamed.ActivityUtils
import unnamed.BaseViewModel
import unnamed.RefEventTracker
import unnamed.SearchApi
import unnamed.SearchQuery
import unnamed.SearchTracker
import unnamed.TrackParams

class SearchPostViewModel : BaseViewModel() {

    /**
     * Exposure context for RefEventTracker; while it is null only SearchTracker.trackPost is
     * called.
     */
    private var exposureRef: RefBase? = null
    /**
     * Next page to request, from 1; it only moves forward after a non-empty page.
     */
    private var page = 1

    private val subscriptions: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Empty text marks that no search has run yet, which reload checks.
     */
    private var currentQuery: SearchQuery = SearchQuery("")
    /**
     * Stays true until the first response of the current query has been sent to SearchTracker,
     * giving one summary per query against one RefEventTracker event per page.
     */
    private var reportPending = true

    val searchPost: SingleLiveEvent<List<Post>> by lazy { SingleLiveEvent<List<Post>>() }
    val searchResultEmpty: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }
    val searchPostEnd: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }
    val searchPostError: SingleLiveEvent<Throwable> by lazy { SingleLiveEvent<Throwable>() }

    companion object {

    }

    fun setRefBase(refBase: RefBase) {
        exposureRef = refBase
    }

    fun searchPosts(queryBean: SearchQuery) {
        // Only the query text decides a restart; the same text continues paging from the stored
        // page.
        if (currentQuery.query != queryBean.query) {
            // Drops in-flight requests of the previous query so their results are never posted for
            // the new one.
            subscriptions.clear()
            currentQuery = queryBean
            page = 1
            reportPending = true
        }
        subscriptions.add(ApiClient.get().create(SearchApi::class.java)
                .searchPost(AccountConfigMgr.getUID(),
                        SearchGameViewModel.KeywordFormatter.joinKeywords(queryBean.query), page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == null) {
                        searchPostError.call(Throwable("null result"))
                        return@subscribe
                    }
                    val data = it.data
                    val postList = data?.list
                    // A missing body or list counts as an error, separate from an empty list.
                    if (data == null || postList == null) {
                        searchPostError.call(Throwable("null data"))
                        return@subscribe
                    }
                    // Returns before page++, so an empty page is requested again on the next call.
                    if (postList.isEmpty()) {
                        searchResultEmpty.call(true)
                        reportEmptyResult(queryBean)
                        return@subscribe
                    }

                    reportResult(queryBean, data, postList)
                    searchPost.call(postList)
                    // Incremented only here, e.g. after a successful page 1 the next searchPosts
                    // or reload with the same text asks for page 2.
                    page++
                    if (!it.data.hasMore)
                        searchPostEnd.call(true)
                },
                        {
                            // Errors leave page as it was, so reload retries the failed page.
                            searchPostError.call(it)
                        })
        )
    }

    fun reload() {
        // Skips reloading before any search; otherwise it re-enters searchPosts with the stored
        // query.
        if (currentQuery.query == "")
            return
        searchPosts(currentQuery)
    }

    private fun reportEmptyResult(query: SearchQuery) {
        exposureRef?.run {
            val params = TrackParams.create().apply {
                put("pos", "search_query_result")
                put("event", "search_result_empty")
                put("search_type", "type_post")
                put("search_word", query.query)
                put("search_from", query.from)
            }
            RefEventTracker.track("COUNT_ONLY_CLICK", this, params)
        }

        if (reportPending) {
            SearchTracker.trackPost(query.query, "0", query.from)
            reportPending = false
        }
    }

    private fun <T> reportResult(query: SearchQuery, data: ListDataWithFlag<T>, list: List<T>) {
        exposureRef?.run {
            val params = TrackParams.create().apply {
                put("pos", "search_query_result")
                put("event", "search_result_ok")
                put("search_type", "type_post")
                put("search_word", query.query)
                put("search_from", query.from)
            }
            RefEventTracker.track("COUNT_ONLY_CLICK", this, params)
        }

        if (reportPending) {
            // The literal "11" is sent whenever more pages exist, otherwise this page's size, e.g.
            // a final page of 7 posts sends "7".
            SearchTracker.trackPost(query.query, if (data.hasMore) "11" else list.size.toString(),
                    query.from)
            reportPending = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        ActivityUtils.dispose(subscriptions)
    }
}

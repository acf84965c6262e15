/*
 * Fetches the user's AI game history one page at a time and hands each page to a caller-supplied
 * callback. loadRecords builds the request for the current page. parseResponse decodes the JSON
 * body, records whether more pages exist and tags every item. HistoryListener forwards the
 * outcome, advances the page and clears the loading flag. Only one request can be in flight at a
 * time: a call made while the flag is set is dropped.
 */
package com.fenririx.play.aiGames

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class AiGameHistoryLoader : BaseGamePlay() {

    /**
     * One-based page number sent in the session parameter. It is reset to 1 on refresh and
     * incremented only after a non-empty successful page.
     */
    private var page = 1

    private val loading: AtomicBoolean = AtomicBoolean(false)


    /**
     * Reflects the most recently parsed response; a missing or null hasMore in the JSON becomes
     * false.
     */
    private var hasMore: Boolean = false

    fun isHasMore(): Boolean = hasMore

    fun loadRecords(refresh: Boolean, listener: DataLoader.LoadCallback<GameItem>?) {
        // A call made while a load is pending returns without ever invoking its listener.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        val callback = HistoryListener(listener, this)
        if (refresh) {
            page = 1
        }
        val param = mutableMapOf<String, String>().apply {
            // The session value is a JSON string embedding the page, e.g. page 3 gives
            // {"refreshPage": 3}.
            put("session", "{\"refreshPage\": $page}")
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        loadAll(param, callback)
    }

    override fun getBaseUrl(): String = "/gamecenter/aigame/records/history"

    override fun parseResponse(extraInfo: String?): List<GameItem>? {
        if (extraInfo.isNullOrEmpty()) {
            return null
        }
        return try {
            val itemList = Gson().fromJson(extraInfo, GameItemList::class.java)
            hasMore = itemList.hasMore == true
            itemList.docs?.forEach {
                it.extraInfo = "ai_my_game"
                it.itemViewType = 99
            }
            itemList.docs
        } catch (e: Exception) {
            // Malformed JSON yields null, the same result as an empty body.
            null
        }
    }

    private class HistoryListener(
        private val listener: DataLoader.LoadCallback<GameItem>?,
        private val outer: AiGameHistoryLoader
    ) : DataLoader.LoadCallback<GameItem> {

        override fun onError(throwable: ResponseThrowable?) {
            listener?.onError(throwable)
            // The flag is cleared only after the listener returns, so a loadRecords call made from
            // inside the callback is ignored.
            outer.loading.set(false)
        }

        override fun onSuccess(list: MutableList<GameItem>?) {
            // A null list is reported as an EmptyException error. An empty list counts as success
            // but leaves page unchanged, so the next call asks for the same page again.
            if (list == null) {
                listener?.onError(EmptyException())
            } else {
                if (list.isNotEmpty()) {
                    outer.page += 1
                }
                listener?.onSuccess(list)
            }
            outer.loading.set(false)
        }

    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }


}

/*
 * Loads the interactive or multiplayer game list page by page, with the endpoint chosen by lite
 * mode. loadPage builds the request parameters and hands a wrapping callback to the loader.
 * parseResponse records the paging and task flags and flattens the response into display rows. The
 * wrapping callback advances pageIndex and releases the loading flag. That completes one request
 * cycle before the next can start.
 */
package com.fenririx.play.interactive

import com.google.gson.Gson
import app.loader.BaseDataLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.InteractiveGameItem
import com.fenririx.play.home.InteractiveGameList
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import loader.DataLoader
import app.util3.LocaleUtil
import request.RequestBuilder
import java.util.concurrent.atomic.AtomicBoolean

class InteractiveGameListRequest : BaseDataLoader() {

    /**
     * 1-based page number sent in the session parameter. It is reset by a refresh and advanced
     * only after a non-empty page arrives.
     */
    private var pageIndex = 1
    /**
     * Allows one request at a time. It is set in loadPage and cleared in both callback paths, so a
     * result that never arrives leaves later loads blocked.
     */
    private val loading = AtomicBoolean(false)
    private var nextCursor: String? = null

    var hasMore: Boolean = false
        private set

    /**
     * Stays null until the first successful parse, then holds whether showTaskCenter equals 1.
     */
    var finished: Boolean? = null
        private set

    private class InteractiveGameListCallback(
        private val callback: DataLoader.LoadCallback?,
        private val request: InteractiveGameListRequest
    ) : DataLoader.LoadCallback {
        override fun onSuccess(data: List<GameItem>?) {
            // A null list is reported to the caller as an EmptyException rather than as an empty
            // success.
            if (data == null) {
                callback?.onError(EmptyException())
            } else {
                // An empty page leaves pageIndex unchanged, so the next non-refresh load asks for
                // the same page again.
                if (data.isNotEmpty()) {
                    request.pageIndex++
                }
                callback?.onSuccess(data)
            }
            request.loading.set(false)
        }

        override fun onError(e: ResponseThrowable?) {
            callback?.onError(e)
            request.loading.set(false)
        }
    }

    override fun getBaseUrl(): String =
        if (com.fenririx.play.firebase.RemoteConfig.isLiteMode()) {
            "/gamecenter/interact/list"
        } else {
            "/gamecenter/multiplayer/list"
        }

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    fun loadPage(refresh: Boolean, callback: DataLoader.LoadCallback?) {
        // A call made while a request is in flight returns at once, and its callback is never
        // invoked.
        if (!loading.compareAndSet(false, true)) return
        val newCallback = InteractiveGameListCallback(callback, this)
        if (refresh) {
            pageIndex = 1
        }
        val params = mutableMapOf<String, Any?>()
        // The session value is a JSON string, so pageIndex 3 is sent as {"refreshPage": 3}.
        params["session"] = "{\"refreshPage\": $pageIndex}"
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        fetchWithParams(params, newCallback)
    }

    override fun fetchNetwork(parameter: MutableMap<String, Any?>?): RequestBuilder? {
        val map = parameter ?: mutableMapOf()
        // Every request gets a fresh traceId. A null parameter map is replaced with a new one
        // first.
        map["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return super.fetchNetwork(map)
    }

    override fun parseResponse(data: String?): List<GameItem>? {
        if (data.isNullOrEmpty()) return null
        // Any JSON or cast failure, including one inside toGameItems, turns into a null result.
        return try {
            val list = Gson().fromJson(data, InteractiveGameList::class.java)
            hasMore = list.hasMore
            finished = list.showTaskCenter == 1
            nextCursor = list.mallLink
            toGameItems(list.docs)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Each doc becomes one title row of view type 4, followed by its games. Each game's position
     * is its index within that doc. For example, docs holding 2 and 3 games give 7 rows, with
     * positions 0,1 and then 0,1,2.
     */
    private fun toGameItems(docs: List<InteractiveGameItem>?): List<GameItem>? {
        if (docs == null) return null
        if (docs.isEmpty()) return mutableListOf()
        val list = mutableListOf<GameItem>()
        docs.forEach { item ->
            val games = GameItem(item.title)
            // view type of the group title row
            games.itemViewType = 4
            list.add(games)
            item.list?.forEachIndexed { index, any ->
                val game = any as GameItem
                game.isInteractive = true
                game.position = index
                game.card = item.tag
                list.add(game)
                // A game with a non-empty roomId is tagged as multi_player. Games without one keep
                // their parsed gameType.
                if (!game.roomId.isNullOrEmpty()) {
                    game.gameType = "multi_player"
                }
            }
        }
        return list
    }
}

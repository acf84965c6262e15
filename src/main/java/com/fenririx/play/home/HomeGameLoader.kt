/*
 * Loads the home game feed page by page and turns each server response into flat GameItem rows for
 * the home list. loadMore and refresh both go through loadPage, which takes the loading flag,
 * builds the page parameters and starts the base class's loadAll with a LoadCallbackImpl.
 * loadDataFromRemote sends the list request, zipped with guess-like data on page 1 when the switch
 * is 2, and writes every emitted list to the games database before results reach the main thread.
 * parseResponse and buildItemList map server modules to view types. The callback then advances
 * refreshPage, saves it to PrefHelper and clears the loading flag, so refreshPage, firstLoad,
 * pageCount and refNum are state shared across a whole load.
 */
package com.fenririx.play.home

import app.miui.AppContextHolder
import app.data.DataLoader.LoadCallback
import app.gamerecord.GamesDBTracker
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HomeGameLoader : BaseGamePlay() {

    private companion object {
        /**
         * Caps the items taken from each type 9 module and spaces their positions; on the third
         * such module, positions run from 16 to 23.
         */
        const val PAGE_SIZE = 8
    }

    /**
     * Set by each parsed response's hasMore flag, false when the flag is absent; read through
     * hasMoreItems.
     */
    private var hasMore = false
    /**
     * Stays true until the first non-empty success; it decides whether dispatchToStore appends
     * later pages and whether onSuccess saves refreshPage.
     */
    private var firstLoad = true
    /**
     * Starts from the page saved in PrefHelper, so paging resumes where it stopped; a reload sets
     * it to 1 and an error restores the saved value.
     */
    private var refreshPage = PrefHelper.gameCenterPage
    private val disposables = CompositeDisposable()
    /**
     * Single-flight guard: loadPage proceeds only when it flips this from false to true, and
     * onSuccess, onError and release set it back.
     */
    val loading = AtomicBoolean(false)
    private val repository: GuessLikeDataSource by lazy { createRepository() }
    /**
     * Counts the type 9 modules parsed since the last reload; used to give recommend items
     * positions that keep running across pages.
     */
    var pageCount = 0
        private set

    /**
     * Sent as ref_num on refreshing loads and bumped after each non-empty refresh that asked for
     * it.
     */
    private var refNum = 1

    /**
     * Adds locale fields on top of the base parameters, read from LocaleUtil on every call.
     */
    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        return params
    }

    /**
     * Writes into the caller's map, or a new one when null, so the caller's map is changed too. A
     * fresh traceId is made per request, and session embeds the current page as JSON, for example
     * {"refreshPage": 3}.
     */
    private fun buildRequest(params: MutableMap<String, String>?): Observable<List<GameItem>> {
        val map = params ?: mutableMapOf()
        map["channel"] = "brsgame_fifth_recommend"
        map["count"] = "10"
        map["traceId"] = HexIdGenerator.randomHexString()
        map["session"] = """{"refreshPage": $refreshPage}"""
        @Suppress("UNCHECKED_CAST")
        return super.loadDataFromRemote(map) as Observable<List<GameItem>>
    }

    override fun getBaseUrl(): String = "/gamecenter/home/v4/list"

    override fun isInstantPlayAllowed(): Boolean = true

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getSourceMask(): Int = 36

    /**
     * Returns null for a null or empty body and for any parse failure, since the exception is
     * swallowed; on success it also updates hasMore as a side effect.
     */
    override fun parseResponse(response: String?): List<GameItem>? {
        var result: List<GameItem>? = null
        if (!response.isNullOrEmpty()) {
            try {
                val itemList = Gson().fromJson(response, HomeGameItemList::class.java)
                hasMore = itemList.hasMore ?: false
                result = buildItemList(itemList.docs)
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    /**
     * Keeps server order; a module whose list is null or empty is skipped whole, header included,
     * and unknown types add nothing. Every kept item gets position, source and module, and
     * itemViewType picks its layout.
     */
    private fun buildItemList(response: List<HomeGameItem>?): List<GameItem> {
        return mutableListOf<GameItem>().apply {
            if (response != null) {
                for (item in response) {
                    val list = item.list
                    if (list == null || list.isEmpty()) continue
                    when (item.type) {
                        // Type 4 adds a header plus at most the first four items as separate rows;
                        // a module with 6 items yields the header and 4 rows.
                        4 -> {
                            addHeader(item, this)
                            for ((index, o1) in list.withIndex()) {
                                if (index >= 4) break
                                o1.position = index
                                o1.source = item.tag
                                o1.itemViewType = 11
                                o1.module = item.type
                                add(o1)
                            }
                        }

                        5 -> {
                            // Any version but 1 nests all items in one view type 2 row through
                            // cardList; version 1 shows only the first item, as its own view type
                            // 16 row.
                            if (item.version != 1) {
                                addHeader(item, this)
                                val header = GameItem(item.title).apply {
                                    itemViewType = 2
                                }
                                list.forEachIndexed { index, o1 ->
                                    o1.position = index
                                    o1.source = item.tag
                                    o1.module = item.type
                                }
                                header.cardList = list
                                add(header)
                            } else {
                                addHeader(item, this)
                                val first = list.firstOrNull()
                                if (first != null) {
                                    first.position = 0
                                    first.source = item.tag
                                    first.itemViewType = 16
                                    first.module = item.type
                                    add(first)
                                }
                            }
                        }

                        9 -> {
                            val first = list.getOrNull(0)
                            // A type 9 module whose first item has a playerTag is dropped when the
                            // remote flag is on, with no header and no pageCount increment.
                            if (!first?.playerTag.isNullOrEmpty() && RemoteConfig.isPubsubRecRemoveEnabled()) continue
                            addHeader(item, this)
                            // Incremented before positions are set, so the first module gives 0 to
                            // 7 and the second 8 to 15.
                            pageCount++
                            for ((index, o1) in list.withIndex()) {
                                if (index >= PAGE_SIZE) break
                                o1.position = (pageCount - 1) * PAGE_SIZE + index
                                o1.source = "recommend"
                                o1.itemViewType = 0
                                o1.module = item.type
                                // Items carrying a playerTag are marked multi_player for
                                // reporting.
                                if (!o1.playerTag.isNullOrEmpty()) {
                                    o1.gameType = "multi_player"
                                }
                                add(o1)
                            }
                        }

                        // Type 999 keeps only named items, numbers them within the filtered list,
                        // and adds the header and container row only when at least one survives.
                        999 -> {
                            val header = GameItem(item.title).apply {
                                this.itemViewType = 13
                            }
                            val filtered = list.filter { it.name.isNotEmpty() }
                            filtered.forEachIndexed { index, o1 ->
                                o1.position = index
                                o1.source = item.tag
                                o1.module = item.type
                            }
                            if (filtered.isNotEmpty()) {
                                addHeader(item, this)
                                header.categoryList = filtered.toList()
                                add(header)
                            }
                        }

                        // Types 3 and 30 differ only in the container view type, 12 or 14; version
                        // 1 instead adds each item as its own view type 15 row.
                        3, 30 -> {
                            if (item.version != 1) {
                                addHeader(item, this)
                                val header = GameItem(item.title).apply {
                                    this.itemViewType = if (item.type == 3) 12 else 14
                                }
                                list.forEachIndexed { index, game ->
                                    game.position = index
                                    game.source = item.tag
                                    game.module = item.type
                                }
                                header.gameList = list
                                add(header)
                            } else {
                                addHeader(item, this)
                                list.forEachIndexed { index, game ->
                                    game.position = index
                                    game.source = item.tag
                                    game.module = item.type
                                    game.itemViewType = 15
                                    add(game)
                                }
                            }
                        }

                        else -> {
                        }
                    }
                }
            }
        }
    }


    /**
     * Supplies rows from the games stored by dispatchToStore; a null or empty query gives an empty
     * list. toMutableList makes a new list, so removeAt does not touch the query result.
     */
    override fun createEmptyList(): MutableList<GameItem> {
        val list = mutableListOf<GameItem>()
        val pins = GamesDBTracker.queryGameCenter(AppContextHolder.appContext)?.toMutableList()
        if (!pins.isNullOrEmpty()) {
            // 只有当开关不是2时，才检查第一个item是否为猜你喜欢卡片并移除
            val config = ConfigData.localConfigData
            if (config?.guessLikeSwitch != 2 && pins[0].itemType == 6) {
                pins.removeAt(0)
            }
            list.addAll(pins)
        }
        return list
    }

    /**
     * Adds nothing when the title is empty; with a cid the header is a view type 3 row carrying
     * CategoryInfo and the tag as source, otherwise a plain view type 4 row.
     */
    private fun addHeader(item: HomeGameItem, list: MutableList<GameItem>) {
        if (item.title.isEmpty()) return
        val header: GameItem = if (item.cid.isNullOrEmpty().not()) {
            GameItem(item.title, categoryInfo = CategoryInfo(item.cid, item.tag)).apply {
                itemViewType = 3
                source = item.tag
            }
        } else {
            GameItem(item.title).apply {
                itemViewType = 4
            }
        }
        list.add(header)
    }

    val hasMoreItems: Boolean
        get() = hasMore

    override fun getLoaderName(): String {
        return "HomeGameLoader"
    }


    private fun createRepository(): GuessLikeDataSource {
        return GuessLikeDataSource()
    }

    /**
     * Page 1 wipes the stored games and replaces them; later pages are appended only after a first
     * success. With refreshPage 3 and firstLoad still true, nothing is stored.
     */
    private fun dispatchToStore(list: List<GameItem>) {
        if (refreshPage == 1) {
            GamesDBTracker.deleteGameCenter(AppContextHolder.appContext, null, null)
            GamesDBTracker.insertGames(AppContextHolder.appContext, list)
        } else if (firstLoad.not()) {
            GamesDBTracker.insertGames(AppContextHolder.appContext, list)
        }
    }

    private fun deliverList(list: List<GameItem>?) {
        list?.let(::dispatchToStore)
    }

    /**
     * Non-empty guess-like data becomes a single view type 6 row at index 0 holding a copy of it,
     * followed by the recommends; both empty gives an empty list.
     */
    private fun zipData(guessLike: List<GameItem>?, recommends: List<GameItem>?): List<GameItem> =
        ArrayList<GameItem>().apply {
            if (!guessLike.isNullOrEmpty()) {
                GameItem("guessLike").apply {
                    itemViewType = 6
                    guessLikeList = guessLike.toList()
                }.let {
                    add(0, it)
                }
            }
            if (!recommends.isNullOrEmpty()) {
                addAll(recommends)
            }
        }

    /**
     * zip emits only when both requests emit, so an error in either fails the combined page. The
     * request and the storing consumer run on the io scheduler, and downstream observers get the
     * list on the main thread only after it has been stored.
     */
    override fun loadDataFromRemote(params: MutableMap<String, String>?): Observable<List<GameItem>> {
        val consumer = Consumer<List<GameItem>> { deliverList(it) }
        if (refreshPage == 1) {
            val config = ConfigData.localConfigData
            if (config != null && config.guessLikeSwitch == 2) {
                // 开关=2，第一页同时加载guessLike
                return Observable.zip(
                    repository.loadGuessLikeData(),
                    buildRequest(params),
                    BiFunction(::zipData)
                ).subscribeOn(Schedulers.io()).doOnNext(consumer).observeOn(AndroidSchedulers.mainThread())
            }
        }
        // 开关=0/1或非第一页，不加载guessLike
        return buildRequest(params).subscribeOn(Schedulers.io()).doOnNext(consumer).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns silently while another load runs, so this callback is never called. A reload resets
     * the page and pageCount before the parameters are built, so refresh_page is sent as "1".
     */
    private fun loadPage(
        callback: LoadCallback<GameItem>?,
        reload: Boolean,
        refresh: Boolean
    ) {
        if (loading.compareAndSet(
                false,
                true
            ).not()
        ) return
        if (reload) {
            refreshPage = 1
            pageCount = 0
        }
        val loadCallback = LoadCallbackImpl(callback, this, refresh)
        val load = loadAll(HashMap<String, String>().apply {
            put("refresh_page", refreshPage.toString())
            if (refresh) {
                put("ref_num", refNum.toString())
            }
        }, loadCallback)
        // Cleared by release(), which drops any in-flight load and clears loading.
        disposables.add(load)
    }

    fun loadMore(callback: LoadCallback<GameItem>?) {
        loadPage(callback, reload = false, refresh = false)
    }

    /**
     * Always reloads from page 1; the flag only decides whether ref_num is sent and refNum is
     * bumped.
     */
    fun refresh(refresh: Boolean, callback: LoadCallback<GameItem>?) {
        loadPage(callback, reload = true, refresh = refresh)
    }

    /**
     * Disposes every load added by loadPage and frees the guard so the next loadPage can start.
     */
    fun release() {
        disposables.clear()
        loading.set(false)
    }

    /**
     * Hands results to the caller's callback and advances the paging state; every path clears
     * loading.
     */
    private inner class LoadCallbackImpl internal constructor(
        private val callback: LoadCallback<GameItem>?,
        private val loader: HomeGameLoader,
        private val refresh: Boolean
    ) : LoadCallback<GameItem> {

        override fun onError(e: ResponseThrowable) {
            callback?.onError(e)
            loader.loading.set(false)
            // Brings the page back to the last saved value, undoing a reload's reset to 1.
            loader.refreshPage = PrefHelper.gameCenterPage
        }

        override fun onSuccess(list: List<GameItem>?) {
            if (list == null) {
                // A null list is reported as EmptyException, while an empty list counts as success
                // without advancing the page.
                callback?.onError(EmptyException())
            } else {
                if (list.isNotEmpty()) {
                    // Reads as (firstLoad and page 1) or not firstLoad. With firstLoad true and
                    // refreshPage 3, the page becomes 4 in memory but PrefHelper keeps 3.
                    if (loader.firstLoad && loader.refreshPage == 1 || loader.firstLoad.not()) {
                        loader.refreshPage += 1
                        PrefHelper.gameCenterPage = loader.refreshPage
                    } else {
                        loader.refreshPage += 1
                    }
                    if (refresh) {
                        loader.refNum += 1
                    }
                    loader.firstLoad = false
                }
                callback?.onSuccess(list)
            }
            loader.loading.set(false)
        }
    }
}

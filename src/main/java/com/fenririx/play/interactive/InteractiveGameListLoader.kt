/*
 * Loads a paged list of interactive games and flattens it for display. loadList builds the query
 * (page, region, language and locale) and hands it to loadAll wrapped in a GameListCallback, which
 * advances the page counter and clears the in-flight flag when the result comes back. The
 * overridden hooks choose the endpoint by lite mode, add a fresh traceId to each query, and turn
 * the JSON body into a flat list of group headers and games. While parsing, they also record
 * hasMore, isNewUser, nextCursor and isLogin. Only one load can run at a time.
 */
package com.fenririx.play.interactive

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.InteractiveGameItem
import com.fenririx.play.home.InteractiveGameList
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import java.util.concurrent.atomic.AtomicBoolean
import app.data.DataLoader
import app.util3.LocaleUtil

class InteractiveGameListLoader : BaseGamePlay() {
    /**
     * Blocks overlapping loads. loadList sets it, and only GameListCallback clears it, on either
     * success or error.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Next page to request. A first load resets it to 1, and it only goes up after a non-empty
     * result.
     */
    private var page = 1

    var hasMore = false // 是否有更多
        private set
    var isNewUser: Boolean? = null // 是否为新用户
        private set
    var nextCursor: String? = null  // 金币商城游戏列表的下一个游标
        private set
    var isLogin: Boolean? = null
        private set

    private class GameListCallback(
        private val callback: DataLoader.LoadCallback<GameItem>?,
        private val loader: InteractiveGameListLoader,
    ) :
        DataLoader.LoadCallback<GameItem> {
        override fun onSuccess(list: List<GameItem>?) {
            if (list == null) {
                callback?.onError(EmptyException())
            } else {
                // An empty page leaves the counter unchanged, so the next call asks for the same
                // page again.
                if (list.isNotEmpty()) {
                    loader.page = loader.page + 1
                }
                callback?.onSuccess(list)
            }
            // The flag is cleared only after the caller's callback has run, so a loadList issued
            // from inside that callback is dropped.
            loader.loading.set(false)
        }

        override fun onError(throwable: ResponseThrowable?) {
            callback?.onError(throwable)
            loader.loading.set(false)
        }
    }

    /**
     * 将分组的互动游戏列表转换为新的 GameItem 列表。
     * 分组标题会被作为第一个 GameItem，标题下面的游戏列表会被展平到结果列表中。
     * @param list 分组后的互动游戏列表
     * @return 转换后的新的 GameItem 列表，或者 null 如果输入为空
     */
    private fun convertToGameItems(list: List<InteractiveGameItem>?): MutableList<GameItem>? {
        if (null == list) return null // 1. 处理空输入：直接返回 null，表示无数据
        if (list.isEmpty()) return mutableListOf() // 2. 空列表返回可变空列表（避免返回null，方便后续操作）

        val gameItems = mutableListOf<GameItem>()

        for (item in list) {
            val groupTitleGameItem = GameItem(
                title = item.title
            )
            // View type 4 marks a header row. For example, groups of 3 and 2 games produce 7
            // items: header, 3 games, header, 2 games.
            groupTitleGameItem.itemViewType = 4
            gameItems.add(groupTitleGameItem)

            item.list?.forEachIndexed { index, gameInfo ->
                gameInfo.isInteractive = true
                // Position restarts at 0 for each group, so it is the index within that group, not
                // within the whole list.
                gameInfo.position = index
                gameInfo.card = item.tag
                gameItems.add(gameInfo)

                // 标记多人游戏
                gameInfo.playerTag?.let { tag ->
                    if (tag.isNotEmpty()) {
                        gameInfo.gameType = "multi_player"
                    }
                }
            }
        }

        return gameItems
    }

    override fun buildNetworkObservable(params: MutableMap<String, String>?) = run {
        val queryMap = params ?: mutableMapOf()
        // Every request gets a new traceId. If params is null, an empty map is used instead.
        queryMap["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        super.buildNetworkObservable(queryMap)
    }

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    // 重写获取基础Url方法
    override fun getBaseUrl(): String {
        return if (RemoteConfig.isLiteMode())
            "/gamecenter/interact/list"
        else
            "/gamecenter/multiplayer/list"
    }

    /**
     * @param bFirst 是否是第一页
     * @param callback 加载结果回调
     */
    fun loadList(bFirst: Boolean, callback: DataLoader.LoadCallback<GameItem>?) {
        // 单线程请求
        if (!loading.compareAndSet(false, true)) {
            // A call made while a load is in flight returns without ever invoking its callback.
            return
        }
        val listCallback = GameListCallback(callback, this)
        if (bFirst) {
            page = 1
        }
        val param = mutableMapOf<String, String>().apply {
            // The page is sent as a JSON string, so page 2 gives {"refreshPage": 2}.
            put("session", "{\"refreshPage\": $page}")
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
        }
        loadAll(param, listCallback)
    }

    /**
     * 解析数据
     *
     * @param response
     * @return null 无数据更新 empty 数据为空
     */
    override fun parseResponse(response: String?): MutableList<GameItem>? {
        var list: MutableList<GameItem>? = null
        if (!response.isNullOrEmpty()) {
            try {
                val listTypeItem = Gson().fromJson(response, InteractiveGameList::class.java)
                hasMore = listTypeItem.hasMore
                // Both flags are true only when the server sends exactly 1; any other value gives
                // false.
                isNewUser = listTypeItem.showTaskCenter == 1 // 等于1为新用户
                nextCursor = listTypeItem.mallLink
                isLogin = listTypeItem.isShowFriend == 1
                list = convertToGameItems(listTypeItem.docs)
            } catch (e: Exception) {
            }
        }
        // Stays null when the body is empty or fails to parse. An empty docs array gives an empty
        // list.
        return list
    }
}

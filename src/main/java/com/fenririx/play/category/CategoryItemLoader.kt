/*
 * Loads a page of categories with their games and flattens them into one list: a header row for
 * each category, followed by its game rows. The caller passes the page number to loadCategory. An
 * AtomicBoolean makes overlapping calls return at once, and CategoryItemCallback clears it after
 * invoking the caller's lambda with the list and a last-page flag. buildNetworkObservable adds a
 * fresh traceId to each request's parameters. parseResponse stores hasMore, which the callback
 * later reads.
 */
package com.fenririx.play.category

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicBoolean

class CategoryItemLoader : BaseGamePlay() {

    private var hasMore = false
    val isHasMore get() = hasMore

    private val loading: AtomicBoolean = AtomicBoolean(false)

    override fun getLoaderName(): String = "CategoryItemLoader"

    override fun buildNetworkObservable(params: MutableMap<String, String>?): Observable<*> {
        // A null map is replaced with a new one so that traceId can always be added.
        val newParams = params ?: mutableMapOf()
        newParams["traceId"] = HexIdGenerator.randomHexString()
        return super.buildNetworkObservable(newParams)
    }

    override fun getBaseUrl(): String = "/gamecenter/label/games/v4"

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun isInstantPlayAllowed(): Boolean = true

    override fun getSourceMask(): Int = 32

    /**
     * The lambda's Boolean is the inverse of hasMore, meaning true when no further page is
     * expected.
     */
    fun loadCategory(cid: String, page: Int, resultCallback: (List<GameItem>?, Boolean) -> Unit) {
        if (!loading.compareAndSet(false, true)) return
        val callback = CategoryItemCallback(resultCallback, this)
        val params = mutableMapOf<String, String>().apply {
            put("cid", cid)
            put("session", """{"refreshPage": $page}""")
            // The count is fixed here, unlike CategoryGamesLoader, which reads it from
            // RemoteConfig.
            put("count", "2")
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
        }
        loadAll(params, callback)
    }

    private fun toGameItems(list: List<CategoryItem>?): List<GameItem> {
        val items = mutableListOf<GameItem>()
        // A category whose game list is null or empty is skipped completely, header included.
        list?.forEach { item ->
            item.list?.takeIf { it.isNotEmpty() }?.also { games ->
                // Header row of the category
                items.add(GameItem(title = item.title, docid = item.cid).also {
                    // View type 3 marks a header row and 0 marks a game row. For example,
                    // categories with 3 and 0 games give 4 rows: one header, then games at
                    // positions 0, 1 and 2.
                    it.itemViewType = 3
                    it.card = item.tag
                })
                // The category's games, each with its index in the category
                games.forEachIndexed { i, gameItem ->
                    gameItem.position = i
                    gameItem.itemViewType = 0
                    items.add(gameItem)
                }
            }
        }
        return items
    }

    override fun parseResponse(result: String?): List<GameItem>? {
        if (result.isNullOrEmpty()) return null
        return try {
            val list = Gson().fromJson(result, CategoryItemList::class.java)
            hasMore = list.hasMore
            toGameItems(list.docs)
        } catch (e: Exception) {
            null
        }
    }

    private class CategoryItemCallback constructor(
            private val resultCallback: (List<GameItem>?, Boolean) -> Unit,
            private val loader: CategoryItemLoader
    ) : DataLoader.LoadCallback<GameItem> {

        override fun onError(throwable: ResponseThrowable) {
            // The error detail is dropped. The flag uses whatever hasMore was last stored; before
            // any parse it is false, so a first failure reports the last page.
            resultCallback.invoke(null, !loader.isHasMore)
            loader.loading.set(false)
        }

        override fun onSuccess(list: MutableList<GameItem>?) {
            // Reads hasMore as last stored by parseResponse.
            resultCallback.invoke(list, !loader.isHasMore)
            loader.loading.set(false)
        }
    }
}

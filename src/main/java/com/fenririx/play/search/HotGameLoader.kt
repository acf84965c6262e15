package com.fenririx.play.search

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.fenririx.play.BaseGamePlay
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.gson.Gson

/** The search page's hot games: the most played (pop) and the recommended (rec) ones. */
class HotGameLoader : BaseGamePlay() {
    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()
    override fun getBaseUrl(): String = "/gamecenter/search/game/list"
    override fun getSourceMask(): Int = 32
    override fun isInstantPlayAllowed(): Boolean = true

    /** The callback gets null when the load fails or the answer cannot be read. */
    fun loadHotGames(callback: (SearchHotGameList?) -> Unit) {
        loadDefault(object : DataLoader.LoadCallback<SearchHotGameList> {
            override fun onSuccess(data: List<SearchHotGameList>?) = callback(data?.firstOrNull())
            override fun onError(throwable: ResponseThrowable) = callback(null)
        })
    }

    override fun parseResponse(response: String?): List<SearchHotGameList>? =
        try {
            Gson().fromJson(response, SearchHotGameList::class.java)?.let { listOf(it) }
        } catch (e: Exception) {
            null
        }
}

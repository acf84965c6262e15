/*
 * Fetches the search game list as one SearchHotGameList and hands it to a Kotlin callback.
 * loadGameList starts at most one request at a time through the base loadDefault, guarded by the
 * loading flag. SearchGameListCallback delivers the result and then clears that flag, and
 * cancelLoad disposes pending requests and clears it too. parseResponse wraps the single parsed
 * object in a one-item list.
 */
package com.fenririx.play.search

import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean
import app.data.DataLoader
import app.util3.LocaleUtil as LocaleInfo

class SearchGameListLoader : BaseGamePlay() {
    private val disposables = CompositeDisposable()
    /**
     * Stays true from a started request until its callback runs or cancelLoad is called; a
     * loadGameList call made meanwhile returns without a request and never calls its callback.
     */
    private val loading = AtomicBoolean(false)

    override fun buildCommonParams() = super.buildCommonParams().apply {
        put("r", "GLOBAL")
        put("l", LocaleInfo.language)
        put("loc", LocaleInfo.regionCode)
        // A new random hex traceId is put each time the params are built.
        put("traceId", HexIdGenerator.randomHexString())
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String = "/gamecenter/search/game/list"
    override fun getSourceMask(): Int = 32
    override fun isInstantPlayAllowed(): Boolean = true


    fun loadGameList(callback: (SearchHotGameList?) -> Unit) {
        if (!loading.compareAndSet(false, true)) return
        val call = loadDefault(SearchGameListCallback(callback, this))
        disposables.add(call)
    }

    fun cancelLoad() {
        disposables.clear()
        loading.set(false)
    }

    override fun parseResponse(response: String?): List<SearchHotGameList>? {
        return if (!response.isNullOrEmpty()) {
            try {
                val list = Gson().fromJson(response, SearchHotGameList::class.java)
                listOf(list)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }


    class SearchGameListCallback(
        private val callback: (SearchHotGameList?) -> Unit,
        private val loader: SearchGameListLoader
    ) : DataLoader.LoadCallback<SearchHotGameList> {
        override fun onError(e: ResponseThrowable) {
            callback.invoke(null)
            loader.loading.set(false)
        }

        override fun onSuccess(data: List<SearchHotGameList>?) {
            // Only the first item is passed on; a null or empty list gives the callback null, as
            // an error does.
            callback.invoke(data?.getOrNull(0))
            loader.loading.set(false)
        }

    }
}

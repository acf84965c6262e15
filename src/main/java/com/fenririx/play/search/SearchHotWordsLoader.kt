/*
 * Loads the search hot-words list once and then answers from a cache. parseResponse stores the
 * parsed SearchHotWordsList in hotWords as a one-item list. Once that list holds an item,
 * loadHotWords invokes the callback at once with it and sends no request. Otherwise a request
 * starts only if the loading flag was clear, and SearchHotWordsCallback clears the flag when the
 * request ends.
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

class SearchHotWordsLoader : BaseGamePlay() {
    private val disposables = CompositeDisposable()
    private val loading = AtomicBoolean(false)

    /**
     * Set only by parseResponse; null or empty means no result has been parsed yet.
     */
    private var hotWords: List<SearchHotWordsList>? = null

    override fun buildCommonParams() = super.buildCommonParams().apply {
        put("r", "GLOBAL")
        put("l", LocaleInfo.language)
        put("loc", LocaleInfo.regionCode)
        put("traceId", HexIdGenerator.randomHexString())
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String = "/gamecenter/search/key/list"
    override fun getSourceMask(): Int = 32
    override fun isInstantPlayAllowed(): Boolean = true


    fun loadHotWords(callback: (SearchHotWordsList) -> Unit) {
        if (!this.hotWords.isNullOrEmpty()) {
            callback.invoke(hotWords!![0])
            return
        }
        // A call made while a request is in flight returns here, and its callback is never
        // invoked.
        if (!loading.compareAndSet(false, true)) return
        val call = loadDefault(SearchHotWordsCallback(callback, this))
        disposables.add(call)
    }

    override fun parseResponse(response: String?): List<SearchHotWordsList>? {
        return if (!response.isNullOrEmpty()) {
            try {
                val list = Gson().fromJson(response, SearchHotWordsList::class.java)
                hotWords = mutableListOf(list)
                hotWords
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }


    class SearchHotWordsCallback(
        private val callback: (SearchHotWordsList) -> Unit,
        private val loader: SearchHotWordsLoader
    ) : DataLoader.LoadCallback<SearchHotWordsList> {
        /**
         * On error the callback is not invoked; only the flag is cleared, so a later loadHotWords
         * can send a new request.
         */
        override fun onError(e: ResponseThrowable) {
            loader.loading.set(false)
        }

        override fun onSuccess(data: List<SearchHotWordsList>?) {
            // An empty or null result also skips the callback.
            if (!data.isNullOrEmpty()) {
                callback.invoke(data[0])
            }
            loader.loading.set(false)
        }

    }
}

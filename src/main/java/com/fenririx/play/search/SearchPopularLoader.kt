/*
 * Loads the popular-search game list and passes a non-empty result to the caller's lambda. An
 * atomic loading flag limits fetchPopular to one request in flight, and the nested callback resets
 * the flag on both success and error. transformForPost uses Gson to parse the response as
 * GameItemList and returns its docs. cancel() clears the CompositeDisposable that holds the active
 * fetch.
 */
package com.fenririx.play.search

import com.google.gson.Gson
import com.fenririx.play.BasePlayLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.ResponseThrowable
import config.ServerConfig
import io.reactivex.disposables.CompositeDisposable
import app.loader.BaseDataLoader.LoadCallback
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class SearchPopularLoader : BasePlayLoader() {
    private val disposables = CompositeDisposable()
    private val loading = AtomicBoolean(false)
    override fun getBaseUrl(): String {
        return "/gamecenter/search/popular/list"
    }

    override fun getApiVersion(): String {
        return ServerConfig.apiVersion.get()
    }

    override fun isFeatureEnabled(): Boolean {
        return true
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun fetchPopular(callback: (List<*>) -> Unit) {
        // If the flag is already true, the call is dropped instead of queued; the caller's lambda
        // is then not invoked for that call.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        val d = fetch(SearchPopularCallback(callback, this))
        // The disposable is stored here so that cancel() can dispose of it later.
        disposables.add(d)
    }

    fun cancel() {
        disposables.clear()
    }

    private class SearchPopularCallback(
        c: (List<*>) -> Unit,
        loader: SearchPopularLoader
    ) : LoadCallback {
        private val callback: (List<*>) -> Unit
        private val loader: SearchPopularLoader

        init {
            callback = c
            this.loader = loader
        }

        /**
         * The lambda runs only for a list that has at least one item. The flag is cleared after it
         * returns, or straight away if the list is null or empty.
         */
        override fun onSuccess(data: List<*>?) {
            if (!data.isNullOrEmpty()) {
                callback.invoke(data)
            }
            loader.loading.set(false)
        }

        /**
         * The failure is swallowed and the caller is not told about it; the loader only becomes
         * available again.
         */
        override fun onError(e: ResponseThrowable) {
            loader.loading.set(false)
        }
    }

    /**
     * Returns null when the body is null or empty, or when Gson throws while parsing.
     */
    override fun transformForPost(sourceData: String?): List<GameItem>? {
        if (!sourceData.isNullOrEmpty()) {
            try {
                return Gson().fromJson(
                    sourceData,
                    GameItemList::class.java
                ).docs
            } catch (e: Exception) {
            }
        }
        return null
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        // The parent's map is asserted non-null and extended in place; every call adds a freshly
        // generated trace id.
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return params
    }

}

/*
 * Requests further search keywords from a fixed endpoint and passes a non-empty result to the
 * caller's lambda. fetchMoreKeyWords uses an atomic flag so that only one request runs at a time,
 * and the private callback clears that flag when the request succeeds or fails. The response body
 * goes through transformForPost, which uses Gson to parse it into SearchKeyWords and returns that
 * object's list. buildCommonParams adds region, language, locale and trace-id entries to the base
 * parameters.
 */
package com.fenririx.play.search

import com.google.gson.Gson
import com.fenririx.play.BasePlayLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import config.ServerConfig
import io.reactivex.disposables.CompositeDisposable
import app.loader.BaseDataLoader.LoadCallback
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class SearchKeyWordsMoreLoader : BasePlayLoader() {
    private val disposables = CompositeDisposable()
    private val loading = AtomicBoolean(false)

    override fun getBaseUrl(): String {
        return "/gamecenter/search/key/more"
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

    fun fetchMoreKeyWords(callback: (List<*>) -> Unit) {
        // compareAndSet moves the flag from false to true in one atomic step, so a call made while
        // a request is still in flight returns without fetching; only the callback sets the flag
        // back.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        val d = fetch(SearchKeyWordsMoreCallback(callback, this))
        // The disposable is kept so that cancel() can dispose of a pending request.
        disposables.add(d)
    }

    fun cancel() {
        disposables.clear()
    }

    private class SearchKeyWordsMoreCallback(c: (List<*>) -> Unit, loader: SearchKeyWordsMoreLoader) :
        LoadCallback {
        private val callback: (List<*>) -> Unit

        private val loader: SearchKeyWordsMoreLoader

        init {
            callback = c
            this.loader = loader
        }

        /**
         * A null or empty list never reaches the caller. The flag is reset after either branch so
         * that the next fetch can start.
         */
        override fun onSuccess(data: List<*>?) {
            if (null == data || data.isEmpty()) {
            } else {
                callback.invoke(data)
            }

            loader.loading.set(false)
        }

        /**
         * The error is not passed on to the caller; the only effect is to free the loader for
         * another fetch.
         */
        override fun onError(e: ResponseThrowable) {
            loader.loading.set(false)
        }
    }

    /**
     * An empty body and a body that fails to parse both return null, because the exception is
     * swallowed.
     */
    override fun transformForPost(sourceData: String?): List<*>? {
        if (!sourceData.isNullOrEmpty()) {
            try {
                val gamesPage: SearchKeyWords =
                    Gson().fromJson(sourceData, SearchKeyWords::class.java)
                return gamesPage.list
            } catch (e: Exception) {
            }
        }
        return null
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        // The base map is asserted non-null and changed in place; each call to this method
        // generates a new random trace id.
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return params
    }

}

/*
 * Fetches the app configuration and hands it to a Kotlin callback. loadConfig builds the query
 * parameters and passes them to the base loader's fetchWithParams. The response text goes through
 * transformForPost into a one-element list. ConfigLoadCallback then stores the result in
 * ConfigData.localConfigData and PrefHelper before calling back. Every request's Disposable goes
 * into one CompositeDisposable, so dispose cancels all pending loads.
 */
package com.fenririx.play.config

import com.google.gson.Gson
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import app.identity.AnonymousIdProvider
import app.loader.BaseDataLoader.LoadCallback
import app.loader.DefaultDataLoader
import app.util3.LocaleUtil

class ConfigLoader : DefaultDataLoader<ConfigData>() {

    private val disposables = CompositeDisposable()

    override fun getSourceMask(): Int {
        return 32
    }

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getPath(): String {
        return "/gamecenter/app/config"
    }

    fun loadConfig(callback: (ConfigData?) -> Unit) {
        // LinkedHashMap keeps the parameters in insertion order, and a new traceId is generated on
        // each call.
        val paramMap = LinkedHashMap<String, String>().apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        val disposable = fetchWithParams(paramMap, ConfigLoadCallback(callback))
        disposables.add(disposable)
    }

    fun dispose() {
        // RxJava disposes anything added to an already disposed CompositeDisposable at once, so
        // later loadConfig calls on this instance deliver nothing.
        disposables.dispose()
    }

    override fun transformForPost(content: String?): List<ConfigData>? {
        if (content.isNullOrEmpty()) {
            return null
        }
        // Null or empty content, or JSON that Gson cannot parse, yields null instead of throwing.
        return try {
            val gson = Gson()
            val data = gson.fromJson(content, ConfigData::class.java)
            mutableListOf(data)
        } catch (e: Exception) {
            null
        }
    }

    override fun getLoaderName(): String? {
        return ConfigLoader::class.simpleName
    }

    class ConfigLoadCallback(private val callback: (ConfigData?) -> Unit) : LoadCallback<ConfigData> {

        override fun onSuccess(data: List<ConfigData>?) {
            // A null or empty list returns without invoking the callback, so the caller gets no
            // result in that case.
            if (data.isNullOrEmpty()) return
            val configData = data[0]
            ConfigData.localConfigData = configData
            // save rootPage
            PrefHelper.appRootPage = configData.appRootPage ?: 0
            callback.invoke(configData)
        }

        override fun onError(throwable: ResponseThrowable?) {
            callback.invoke(null)
        }
    }
}

/*
 * Fetches the app configuration through the inherited loadAll and hands the parsed result to a
 * caller's callback. fetchConfig builds the query parameters and keeps each returned disposable,
 * so cancel can drop all pending requests. parseResponse turns the raw body into a one-element
 * list. ConfigApiCallback then unwraps it, stores it through ConfigData.updateConfig and saves the
 * root page before calling back.
 */
package com.fenririx.play.config

import com.google.gson.Gson
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.ApiDataLoader
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.CompositeDisposable
import app.util3.LocaleUtil

/**
 * 配置接口调用类
 */
class ConfigApi : ApiDataLoader() {
    private val disposables = CompositeDisposable()

    fun fetchConfig(callback: (ConfigData?) -> Unit) {
        val loadCallback = ConfigApiCallback(callback)
        val params = mutableMapOf<String, String>().apply {
            // 地区；GLOBAL-全球
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            // A fresh random hex traceId is generated on every fetch.
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        val disposable = loadAll(params, loadCallback)
        disposables.add(disposable)
    }

    fun cancel() {
        // clear disposes pending requests but leaves the container usable, so fetchConfig can be
        // called again afterwards.
        disposables.clear()
    }

    override fun getSourceMask() = 32

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/app/config"

    override fun getLoaderName(): String? = ConfigApi::class.simpleName

    override fun parseResponse(source: String?): List<ConfigData>? {
        try {
            // A null or empty body yields null instead of a parse attempt.
            if (source.isNullOrEmpty()) {
                return null
            }
            val config = Gson().fromJson(source, ConfigData::class.java)
            return mutableListOf(config)
        } catch (e: Exception) {
            // Malformed JSON also yields null rather than throwing.
            return null
        }
    }

    private class ConfigApiCallback(private val callback: (ConfigData?) -> Unit) : DataLoader.LoadCallback<ConfigData> {
        override fun onError(throwable: ResponseThrowable?) {
            callback.invoke(null)
        }

        override fun onSuccess(result: List<ConfigData>?) {
            // An empty result returns here without invoking callback and without touching the
            // stored config.
            if (result.isNullOrEmpty()) {
                return
            }
            val config = result[0]
            // The config is stored globally before callback runs, so the callback already sees it
            // through getCurrentConfig.
            ConfigData.updateConfig(config)
            // 启动页 App 主页面
            PrefHelper.appRootPage = config.appRootPage ?: 0
            callback.invoke(config)
        }
    }
}

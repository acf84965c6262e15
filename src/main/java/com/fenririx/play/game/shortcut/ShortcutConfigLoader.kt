package com.fenririx.play.game.shortcut

import com.google.gson.Gson
import com.fenririx.play.BasePlayActivity
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.CompositeDisposable
import app.loader.BaseDataLoader.LoadCallback
import request.RequestBuilder
import app.util3.LocaleUtil

class ShortcutConfigLoader : BasePlayActivity() {

    private val tag: String = ShortcutConfigLoader::class.java.simpleName

    override fun getSourceMask(): Int {
        return 32
    }

    override fun isFeatureEnabled(): Boolean {
        return true
    }

    override fun getLoaderName(): String {
        return tag
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/shortCut/config_v2"
    }  // getBaseUrl

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    private val disposables = CompositeDisposable()

    override fun fetchNetwork(params: MutableMap<String, Any>?): RequestBuilder {
        // A null params map is replaced with a new one so every request carries its own random
        // traceId.
        return super.fetchNetwork((params ?: LinkedHashMap()).also {
            it["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        })
    }  // fetchNetwork

    override fun buildCommonParams(): MutableMap<String, Any> {
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        return params
    }  // buildCommonParams

    fun loadConfig(callback: LoadCallback<ShortcutData>?) {
        // The disposable returned for each request is handed to disposables, which is shared by
        // all loadConfig calls.
        val disposable = requestData(NullSafeCallback(callback))
        disposables.b(disposable)
    }

    fun dispose() {
        disposables.d()
    }

    /**
     * A null body, a parse failure or a missing list all yield null.
     */
    override fun transformForPost(responseBody: String?): MutableList<ShortcutData>? {
        return try {
            responseBody?.let { Gson().fromJson(it, ShortcutConfig::class.java).list }
        } catch (e: Exception) {
            null
        }
    }  // transformForPost

    class NullSafeCallback(
        private val callback: LoadCallback<ShortcutData>?
    ) : LoadCallback<ShortcutData> {
        /**
         * A null result is turned into EmptyException so onSuccess only sees a non-null list. An
         * empty list still counts as success, and a null callback swallows both outcomes.
         */
        override fun onSuccess(data: List<ShortcutData>?) {
            if (callback == null) return
            if (data == null) {
                callback.onError(EmptyException())
            } else {
                callback.onSuccess(data)
            }
        }

        override fun onError(e: ResponseThrowable) {
            callback?.onError(e)
        }
    }  // NullSafeCallback

}

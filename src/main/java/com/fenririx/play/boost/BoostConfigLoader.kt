/*
 * Fetches the boost configuration through the ApiDataLoader base class. fetchConfig builds the
 * query parameters and hands them, with a BoostConfigCallback, to loadAll. parseResponse turns a
 * raw body into a one-item list of BoostData, and the callback passes that first item to the
 * caller's lambda. Each load's Disposable is kept in one CompositeDisposable per loader.
 */
package com.fenririx.play.boost

import android.text.TextUtils
import app.data.ApiDataLoader
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.boost.BoostData
import com.fenririx.boost.BoostHelper
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable

class BoostConfigLoader : ApiDataLoader() {

    override fun getBaseUrl(): String {
        return "/gamecenter/boost/config"
    }

    override fun getLoaderName(): String? {
        return BoostConfigLoader::class.simpleName
    }

    override fun getSourceMask(): Int {
        return 32
    }

    private val disposables = CompositeDisposable()

    fun fetchConfig(callback: (BoostData?) -> Unit) {
        val loadCallback = BoostConfigCallback(callback)
        val params = mutableMapOf<String, String>()
        // r is always GLOBAL, while the language and region come from LocaleUtil at call time.
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // A new random hex trace id is made for each fetch.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        val resVersion: String? = BoostHelper.getResVersion()
        // boost_res_version is sent only when a version is known and not empty; otherwise the key
        // is left out.
        if (resVersion != null && !TextUtils.isEmpty(resVersion)) {
            params["boost_res_version"] = resVersion
        }
        val disposable = loadAll(params, loadCallback)
        disposables.add(disposable)
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun parseResponse(body: String?): List<BoostData>? {
        // A null or empty body gives null without calling Gson.
        if (body == null || body.isEmpty()) return null

        return try {
            // The whole body is read as one BoostData object. Any parse exception makes the method
            // return null.
            val data = Gson().fromJson(body, BoostData::class.java)
            mutableListOf(data)
        } catch (e: Exception) { null }
    }

    class BoostConfigCallback(
        private val callback: (BoostData?) -> Unit
    ) : DataLoader.LoadCallback<BoostData> {

        /**
         * Every error reaches the caller as a null result.
         */
        override fun onError(throwable: ResponseThrowable?) {
            callback.invoke(null)
        }

        override fun onSuccess(data: List<BoostData>?) {
            // For a null or empty list the caller's lambda is not called at all, unlike onError,
            // which passes null.
            if (data == null || data.isEmpty()) return
            val boostData = data[0]
            callback.invoke(boostData)
        }
    }

}

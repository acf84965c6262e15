/*
 * Requests the boost configuration through the DefaultDataLoader machinery and hands the parsed
 * result to a callback supplied by the caller. loadConfig builds the query parameters and starts
 * the fetch. transformForPost turns the response body into a one-item list, and LoadCallback
 * passes that item, or null on error, to the callback. The disposable from each fetch is kept in
 * one shared CompositeDisposable.
 */
package com.fenririx.play.boost

import android.text.TextUtils
import com.google.gson.Gson
import com.fenririx.boost.BoostData
import com.fenririx.boost.BoostHelper
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.CompositeDisposable
import app.loader.BaseDataLoader
import app.loader.DefaultDataLoader
import app.util3.LocaleUtil

class BoostDataLoader : DefaultDataLoader() {

    private val disposables = CompositeDisposable()

    override fun getLoaderName(): String? = BoostDataLoader::class.simpleName

    override fun getSourceMask(): Int = 1 shl 5

    override fun getBaseUrl(): String = "/gamecenter/boost/config"

    override fun getApiVersion(): String = AnonymousIdProvider.INSTANCE.get()

    fun loadConfig(callback: (BoostData?) -> Unit) {
        val loadCallback = LoadCallback(callback)
        // linkedMapOf keeps insertion order, so the parameters are sent in the order they are put
        // below.
        val params = linkedMapOf<String, String>().apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
            val boostConfigVersion = BoostHelper.getResVersion()
            // The resource version is sent only when one is stored and it is non-empty.
            if (boostConfigVersion != null && !TextUtils.isEmpty(boostConfigVersion)) {
                put("boost_res_version", boostConfigVersion)
            }
        }
        disposables.add(fetchWithParams(params, loadCallback))
    }

    override fun transformForPost(body: String?): List<BoostData>? {
        // A null, empty or unparseable body yields null, and a valid body becomes a one-element
        // list.
        if (body.isNullOrEmpty()) return null
        return try {
            listOf(Gson().fromJson(body, BoostData::class.java))
        } catch (e: Exception) {
            null
        }
    }

    class LoadCallback(
        private val callback: (BoostData?) -> Unit,
    ) : BaseDataLoader.LoadCallback<BoostData> {

        override fun onSuccess(list: MutableList<BoostData>?) {
            // An empty or null list returns without calling the callback, so the caller is never
            // notified, unlike onError, which passes null.
            if (list.isNullOrEmpty()) return
            callback(list[0])
        }

        override fun onError(throwable: ResponseThrowable?) {
            callback(null)
        }
    }
}

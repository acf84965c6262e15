/*
 * Requests an A/B config object from the game-center endpoint and hands it to one optional
 * callback. loadConfig starts the base loader's default load. The base class takes its request
 * params, channel, URL, source mask and loader name from this subclass, then passes the response
 * text to parseResponse, whose list result reaches ABConfigCallback.
 */
package com.fenririx.play.firebase

import com.google.gson.Gson
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.ApiDataLoader
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

class ABConfigLoader : ApiDataLoader() {

    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // A new random hex trace id is made for every request, so no two calls share one.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return params
    }

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/ab/config"

    fun loadConfig(onFinish: ((ABConfigData?) -> Unit)?) {
        loadDefault(ABConfigCallback(onFinish))
    }

    override fun getSourceMask(): Int = 32

    override fun parseResponse(text: String?): List<ABConfigData>? {
        if (text.isNullOrEmpty()) return null
        return try {
            // The endpoint answers with one JSON object, which is wrapped in a one-element list to
            // fit the loader's list contract; any parse failure yields null.
            listOf(Gson().fromJson(text, ABConfigData::class.java))
        } catch (_: Exception) {
            null
        }
    }

    override fun getLoaderName(): String = "ab_config"

    /**
     * An empty result and an error both reach the callback as null, so the caller cannot tell them
     * apart.
     */
    class ABConfigCallback(private val callback: ((ABConfigData?) -> Unit)?) : DataLoader.LoadCallback<ABConfigData> {
        override fun onSuccess(data: MutableList<ABConfigData>?) {
            if (data.isNullOrEmpty()) {
                callback?.invoke(null)
            } else {
                callback?.invoke(data[0])
            }
        }

        override fun onError(error: ResponseThrowable) {
            callback?.invoke(null)
        }
    }
}

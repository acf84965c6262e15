/*
 * Loads a GluRemoteConfig through ApiDataLoader's default load and passes the first parsed result,
 * or null, to an optional callback. The overrides supply the request parameters, channel, endpoint
 * path, source mask and loader name. Gson parses the response body into a one-element list. Empty
 * bodies, parse failures, empty results and load errors all reach the callback as null.
 */
package app.gamecenter.config

import android.text.TextUtils
import app.config.ChannelConfig
import app.data.ApiDataLoader
import app.data.DataLoader
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.local.GluRemoteConfig
import com.fenririx.repository.retrofit.error.ResponseThrowable

class GluConfigRequest : ApiDataLoader() {

    fun fetch(callback: ((GluRemoteConfig?) -> Unit)?) {
        loadDefault(GluConfigCallback(callback))
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // A fresh random hex trace id is made on every parameter build, so each request carries
        // its own.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        params["glu"] = "1"
        return params
    }

    override fun getChannel(): String = ChannelConfig.channel.get()

    override fun getBaseUrl(): String = "/gamecenter/glu/config"

    override fun parseList(json: String?): List<GluRemoteConfig>? {
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            try {
                val gson = Gson()
                // The whole body is read as one object and wrapped, so the list never holds more
                // than one config.
                listOf(gson.fromJson(json, GluRemoteConfig::class.java))
            } catch (ignored: Exception) {
                null
            }
        }
    }

    override fun getSourceMask(): Int = 32

    override fun getLoaderName(): String = "local_glu"

    // Hands the first loaded config, or null, to the caller's callback
    private class GluConfigCallback(
        private val callback: ((GluRemoteConfig?) -> Unit)?
    ) : DataLoader.LoadCallback<GluRemoteConfig> {

        /**
         * Null and empty lists both reach the callback as null, the same as an error, so a caller
         * cannot tell a failed load from an empty one.
         */
        override fun onSuccess(list: List<GluRemoteConfig>?) {
            if (!list.isNullOrEmpty()) {
                callback?.invoke(list[0])
            } else {
                callback?.invoke(null)
            }
        }

        override fun onError(e: ResponseThrowable) {
            callback?.invoke(null)
        }
    }
}

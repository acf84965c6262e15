/*
 * Fetches a SpecialConfig through BaseGamePlay's default load and passes the first parsed item, or
 * null, to an optional callback. The overrides supply the request parameters, an anonymous-id
 * channel, the endpoint path, the source mask and the loader name, and they allow instant play.
 * Gson turns the body into a list of at most one config.
 */
package app.gamecenter.config

import android.text.TextUtils
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.local.SpecialConfig
import com.fenririx.repository.retrofit.error.ResponseThrowable

class SpecialConfigRequest : BaseGamePlay() {

    fun fetch(callback: ((SpecialConfig?) -> Unit)?) {
        loadDefault(SpecialConfigCallback(callback))
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // A new random hex trace id is made each time the parameters are built.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return params
    }

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/special/config"

    override fun isInstantPlayAllowed(): Boolean = true

    override fun getSourceMask(): Int = 32

    /**
     * An empty body or any Gson exception yields null rather than throwing, so a malformed
     * response ends in the same null result as an empty one.
     */
    override fun parseList(json: String?): List<SpecialConfig>? {
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            try {
                val gson = Gson()
                listOf(gson.fromJson(json, SpecialConfig::class.java))
            } catch (ignored: Exception) {
                null
            }
        }
    }

    override fun getLoaderName(): String = "special_config"

    private class SpecialConfigCallback(
        private val callback: ((SpecialConfig?) -> Unit)?
    ) : DataLoader.LoadCallback<SpecialConfig> {

        /**
         * Only the first item is used. A null list, an empty list and a load error all reach the
         * callback as null, so a caller sees no difference between them.
         */
        override fun onSuccess(list: List<SpecialConfig>?) {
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

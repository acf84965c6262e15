/*
 * Describes the open-screen config request for the shared loader and turns the raw response into a
 * one-element list. requestConfig wraps the caller's lambda in OpenScreenConfigCallback and starts
 * the load.
 */
package com.fenririx.play.ad.backup

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

class OpenScreenConfigRequest : BaseGamePlay() {

    override fun isInstantPlayAllowed(): Boolean = true

    override fun getLoaderName(): String {
        return "open_screen_config"
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun requestConfig(callback: ((OpenScreenConfig?) -> Unit)?) {
        loadDefault(OpenScreenConfigCallback(callback))
    }

    /**
     * A null, empty or malformed response yields null rather than throwing.
     */
    override fun parseResponse(originResponse: String?): List<OpenScreenConfig>? {
        return originResponse?.takeIf { it.isNotEmpty() }?.let { text ->
            try {
                mutableListOf(Gson().fromJson(text, OpenScreenConfig::class.java))
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Adds a fixed "GLOBAL" region, the current language and region code, and a new random traceId
     * on every call.
     */
    override fun buildCommonParams(): MutableMap<String, String> {
        val map = super.buildCommonParams()!!
        map["r"] = "GLOBAL"
        map["l"] = LocaleUtil.language
        map["loc"] = LocaleUtil.regionCode
        map["traceId"] = HexIdGenerator.randomHexString()
        return map
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/ad/openScreen"
    }

    /**
     * The channel value is the anonymous ID supplied by AnonymousIdProvider.
     */
    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }
}

/*
 * Fetches a recommended game list from the widgets list endpoint, built on BaseGamePlay. The
 * overrides give the base class the endpoint path, channel and common query values.
 * loadRecommendations adds values for each call and hands the request to loadWithParams.
 * parseResponse decodes the JSON body into GameItem entries.
 */
package com.fenririx.play.appwidget

import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import app.util3.LocaleUtil
import java.util.LinkedHashMap

class RecommendDataLoader : BaseGamePlay() {
    private val logTag = "RecommendDataLoader"

    override fun getLoaderName(): String = logTag

    override fun getBaseUrl(): String = "/gamecenter/widgets/list"

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun buildCommonParams(): MutableMap<String, String> {
        val commonParams = super.buildCommonParams()!!.apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
        }

        return commonParams
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    override fun getSourceMask(): Int = 32

    fun loadRecommendations(count: Int, callback: DataLoader.LoadCallback<GameItem>) {
        val params = LinkedHashMap<String, String>().apply {
            put("channel", "brsgame_fifth_recommend")
            put("count", count.toString())
            // A new random hex trace id is made on every call, so two requests with the same count
            // still carry different parameters.
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }

        loadWithParams(params, callback)
    }

    override fun parseResponse(data: String?): List<GameItem>? {
        Logger.d(logTag, "load data: $data")

        // Null or empty data makes Gson return null, so the result is null without an exception.
        // Malformed JSON is caught, logged, and also yields null.
        return try {
            val appList = Gson().fromJson(data, LoadResult::class.java)?.docs
            Logger.d(logTag, "size: ${appList?.size}")

            appList
        } catch (e: Exception) {
            Logger.e(logTag, "parseData error: ${e.message}")
            null
        }
    }
}

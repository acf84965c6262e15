/*
 * Loads recommended game items for a game-center update. requestUpdate sends gameId and position
 * through fetchWithParams, fetchNetwork adds a random hex traceId, and buildCommonParams adds a
 * fixed "r" value plus the locale language and region. transformForPost turns response JSON into
 * GameItem docs tagged with index and card, and RecommendListCallback passes only non-empty lists
 * on to the caller.
 */
package com.fenririx.play.game

import request.RequestBuilder
import com.google.gson.Gson
import app.loader.BaseDataLoader
import app.util3.LocaleUtil
import com.fenririx.play.BasePlayLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider

class RecommendUpdateRequest: BasePlayLoader() {

    override fun fetchNetwork(params: MutableMap<String, String>?): RequestBuilder {
        // A null map is swapped for a new one so traceId is always set; a caller's map is changed
        // in place.
        val p = (params ?: mutableMapOf()).apply {
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        return super.fetchNetwork(p)
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        // The !! throws if the base class returns null.
        return super.buildCommonParams()!!.apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
        }
    }
    override fun getSourceMask(): Int {
        // 1 shl 5 is 32, a single set bit.
        return 1 shl 5
    }

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/home/recommend/update"
    }

    override fun isFeatureEnabled(): Boolean {
        return true
    }

    class RecommendListCallback(
        private val callback: (List<GameItem?>?) -> Unit
    ) : BaseDataLoader.LoadCallback {
        override fun onSuccess(list: List<GameItem?>?) {
            // Null or empty lists, like errors, never reach the callback, so the caller hears
            // nothing when no items load.
            if (!list.isNullOrEmpty()) {
                callback.invoke(list)
            }
        }

        override fun onError(throwable: ResponseThrowable) {

        }
    }

    fun requestUpdate(gameId: String?, position: Int, callback: (List<GameItem?>?) -> Unit) {
        val requestCallback = RecommendListCallback(callback)
        val params = mutableMapOf<String, String>()
        // A null gameId is sent as an empty string.
        params["gameId"] = gameId ?: ""
        params["position"] = position.toString()
        fetchWithParams(params, requestCallback)
    }

    override fun transformForPost(responseJson: String?): List<GameItem?>? {
        if (!responseJson.isNullOrEmpty()) {
            try {
                return Gson().fromJson(
                    responseJson,
                    GameItemList::class.java
                ).docs?.apply {
                    // Three docs get positions 0, 1 and 2, matching list order.
                    forEachIndexed { index, element ->
                        element.apply {
                            this.position = index
                            this.card = "recommend"
                            this.itemViewType = 0
                        }
                    }
                }
            } catch (e: Exception) {
                // a malformed response yields no items
            }
        }
        // Reached for null or empty JSON, null docs, or a parse failure.
        return null
    }
}

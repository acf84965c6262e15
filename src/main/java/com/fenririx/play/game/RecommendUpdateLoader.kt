/*
 * Requests a refreshed set of recommended games for a given game id and position, and hands the
 * result to a plain lambda. updateRecommend passes those two values to loadAll. The build hooks
 * add a trace id and the locale keys, and parseResponse tags each returned item before delivery.
 * There is no in-flight guard, so every call starts a request. Errors and empty results are
 * dropped, which means the lambda runs only with a non-empty list.
 */
package com.fenririx.play.game

import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader.LoadCallback
import io.reactivex.Observable

class RecommendUpdateLoader : BaseGamePlay() {

    override fun buildNetworkObservable(requestParams: MutableMap<String, String>?): Observable<*> {
        // The incoming map gets traceId added in place. A null map is replaced by a new one.
        val updatedParams = (requestParams ?: mutableMapOf<String, String>()).apply {
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        return super.buildNetworkObservable(updatedParams)
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        // The !! requires a non-null base map. The region and locale keys are added to it.
        return super.buildCommonParams()!!.apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
        }
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/home/recommend/update"
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun updateRecommend(gameId: String?, position: Int, callback: (List<GameItem>) -> Unit) {
        val listCallback = RecommendUpdateCallback(callback)

        val requestParams = mutableMapOf<String, String>()
        // A null gameId is sent as an empty string.
        requestParams["gameId"] = gameId ?: ""
        // The position is sent as a decimal string; for example, 3 becomes "3".
        requestParams["position"] = position.toString()
        loadAll(requestParams, listCallback)

    }

    override fun parseResponse(data: String?): List<GameItem>? {
        if (data.isNullOrEmpty()) return null
        return try {
            // Malformed JSON is caught below and makes the whole result null.
            val result = Gson().fromJson(data, GameItemList::class.java).docs
            // Tag each item with its position and the recommend source
            result?.forEachIndexed { index, item ->
                item.position = index
                item.source = "recommend"
                // Every item gets view type 0, whatever value the JSON gave it.
                item.itemViewType = 0
            }
            result
        } catch (ignore: Exception) {
            null
        }
    }

    class RecommendUpdateCallback(
        private val callback: (List<GameItem>) -> Unit
    ) : LoadCallback<GameItem> {
        /**
         * Failures are swallowed, so the caller's lambda is never invoked.
         */
        override fun onError(e: ResponseThrowable) {
        }

        override fun onSuccess(items: List<GameItem>?) {
            // Null and empty lists both skip the lambda, so the caller cannot tell an empty reply
            // from a failure.
            if (!items.isNullOrEmpty()) {
                callback.invoke(items)
            }
        }
    }
}

/*
 * Requests newcomer gift coins for a game and returns a single result through a plain callback.
 * The request carries the game id, locale fields and a traceId. parseResponse wraps the one parsed
 * object in a list to fit the list-based loader contract, and NewcomerCoinCallback unwraps it
 * again.
 */
package com.fenririx.play.interactive

import com.google.gson.Gson
import app.loader.BaseDataLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import loader.DataLoader
import app.util3.LocaleUtil

class NewcomerCoinRequest : BaseDataLoader() {

    private val TAG = "NewcomersCoinRequest"

    override fun getBaseUrl(): String {
        return "/gamecenter/user/giftCoins"
    }

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    fun requestGiftCoins(
        gameId: String?,
        callback: (NewcomersData?) -> Unit
    ) {
        val requestCallback = NewcomerCoinCallback(callback)
        val parameter = mutableMapOf<String, Any?>()
        // A null gameId is sent as an empty string instead of being left out.
        parameter["gameId"] = gameId ?: ""
        parameter["r"] = "GLOBAL"
        parameter["l"] = LocaleUtil.language
        parameter["loc"] = LocaleUtil.regionCode
        parameter["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        fetchByKeyWithParams(parameter, "", requestCallback)
    }

    override fun parseResponse(data: String?): List<NewcomersData>? {
        // The raw response is logged before any null check, so empty responses are logged too.
        com.fenririx.Logger.log(TAG, "data: $data")
        if (data.isNullOrEmpty()) return null
        return try {
            listOf(Gson().fromJson(data, NewcomersData::class.java))
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Hands the first element to the caller, or null. An empty result, a failed parse and a
     * network error all arrive as null, so the caller cannot tell them apart.
     */
    class NewcomerCoinCallback(private val callback: (NewcomersData?) -> Unit) : DataLoader.LoadCallback {

        override fun onSuccess(data: List<NewcomersData>?) {
            if (data.isNullOrEmpty()) {
                callback.invoke(null)
            } else {
                callback.invoke(data[0])
            }
        }

        override fun onError(e: ResponseThrowable?) {
            callback.invoke(null)
        }
    }

    override fun getLoaderName(): String {
        return TAG
    }
}

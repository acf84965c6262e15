/*
 * Fetches the guess-like game list: loadGuessLikeData builds the query for the base class's remote
 * load, and parseResponse overrides the base class hook that turns a response body into GameItem
 * objects.
 */
package com.fenririx.play.home

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import io.reactivex.Observable

class GuessLikeDataSource : BaseGamePlay() {

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String {
        return "/gamecenter/guess/like"
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun loadGuessLikeData(): Observable<List<GameItem>> {
        val params = HashMap<String, String>().apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            // A new random trace id is made on every call, so each request carries its own.
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        @Suppress("UNCHECKED_CAST")
        return loadDataFromRemote(params) as Observable<List<GameItem>>
    }

    /**
     * Returns null for a null or empty body and for any exception Gson throws; otherwise it
     * returns the list under docs.
     */
    override fun parseResponse(responseData: String?): List<GameItem>? {
        if (responseData.isNullOrEmpty()) {
            return null
        }
        return try {
            val gameList = Gson()
                .fromJson(responseData, GameItemList::class.java)
            gameList.docs
        } catch (_: Exception) {
            null
        }
    }
}

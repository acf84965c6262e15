/*
 * Requests guess-like game recommendations with locale and trace parameters, then parses the JSON
 * reply into a mutable GameItem list.
 */
package com.fenririx.play.home

import request.RequestBuilder
import com.fenririx.play.BasePlayLoader
import com.fenririx.play.helper.RandomStringUtils
import com.google.gson.Gson
import app.util3.LocaleUtil
import app.identity.AnonymousIdProvider

class GuessLikeRequest : BasePlayLoader() {
    override fun getApiVersion(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/guess/like"

    override fun isFeatureEnabled(): Boolean = true

    override fun getPageSize() = 32

    fun loadGuessLike(): RequestBuilder<*> {
        val parameters = HashMap<String, String>()
        parameters["r"] = "GLOBAL"
        parameters["l"] = LocaleUtil.language
        parameters["loc"] = LocaleUtil.regionCode
        // A new random trace id is generated on every call.
        parameters["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()

        return loadDataFromRemote(parameters)
    }


    override fun parseResponse(response: String?): MutableList<GameItem>? {
        // Returns null for a null or empty body, for JSON that fails to parse, or when docs is
        // absent. Otherwise it returns a mutable copy.
        return if (response.isNullOrEmpty()) null else try {
            Gson().fromJson(response, GameItemList::class.java)?.docs?.toMutableList()
        } catch (e: Exception) {
            null
        }
    }
}

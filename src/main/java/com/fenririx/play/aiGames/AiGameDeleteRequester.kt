/*
 * Sends a request to the records delete path through the BaseGamePlay loading machinery.
 * deleteRecord builds the query parameters and passes them to loadFromPathAll, and parseResponse
 * wraps the raw response text, or an empty string when it is null, in a one-element list.
 */
package com.fenririx.play.aiGames

import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

class AiGameDeleteRequester : BaseGamePlay() {
    override fun getChannel(): String? =
        AnonymousIdProvider.INSTANCE.get()
    override fun getBaseUrl(): String =
        "/gamecenter/aigame/records/delete"
    override fun getLoaderName(): String =
        "AiGameDeleteRequester"

    override fun parseResponse(value: String?): MutableList<String> {
        return mutableListOf(value ?: "")
    }

    fun deleteRecord(gameId:String){
        val params = mutableMapOf<String,String>()
        params["gameId"] = gameId
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // A new random hex trace id is generated on every call, so two deletions of the same game
        // still carry different ids.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        this.loadFromPathAll(params,"",null)
    }
}

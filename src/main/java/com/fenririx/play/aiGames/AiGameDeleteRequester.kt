package com.fenririx.play.aiGames

import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

/**
 * Sends a request to delete one AI game record.
 */
class AiGameDeleteRequester : BaseGamePlay() {
    override val channel: String?
        get() = AnonymousIdProvider.INSTANCE.get()
    override val baseUrl: String
        get() = "/gamecenter/aigame/records/delete"
    override val loaderName: String
        get() = "AiGameDeleteRequester"

    override fun wrapArgs(value: String?): MutableList<String> {
        // A null value becomes a single empty-string argument.
        return mutableListOf(value ?: "")
    }

    fun deleteRecord(gameId:String){
        val params = mutableMapOf<String,String>()
        params["gameId"] = gameId
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // Each call gets a fresh random traceId.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        this.request(params,"",null)
    }
}

/*
 * Asks the server whether the player has enough currency for a game. It sends gameId as the only
 * parameter and turns the JSON body into a one-element list that CheckGemCallback reads.
 */
package com.fenririx.play.game.multiPlayer.socialService

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import app.identity.AnonymousIdProvider

class CheckGemRequest : BaseGamePlay() {

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl() = "/gamecenter/multiplayer/check/currency"

    fun checkCoinsEnough(gameId: String?, callback: (Boolean?) -> Unit) {
        val params = mapOf("gameId" to gameId)
        loadAll(params, CheckGemCallback(callback))
    }

    /**
     * A null or empty body and unparsable JSON both return null instead of throwing.
     */
    override fun parseResponse(result: String?): List<CheckGemResult?>? {
        return when {
            result.isNullOrEmpty() -> null
            else -> try {
                listOf(Gson().fromJson(result, CheckGemResult::class.java))
            } catch (e: Exception) {
                null
            }
        }
    }
}

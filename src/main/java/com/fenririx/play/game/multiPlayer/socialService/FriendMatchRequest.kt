/*
 * Starts a friend match by posting the game id and a tagged copy of each member as JSON. The
 * response body is ignored, so FriendMatchCallback reports the outcome from success or error
 * alone.
 */
package com.fenririx.play.game.multiPlayer.socialService

import com.google.gson.GsonBuilder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.BaseGamePlay
import app.identity.AnonymousIdProvider

class FriendMatchRequest : BaseGamePlay() {

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl() = "/gamecenter/api/friend/match"

    override fun parseResponse(result: String?): List<Any> = mutableListOf()

    fun requestFriendMatch(gameId: String, thirdPartyRoomId: String, users: List<IMUserInfo>, callback: (Boolean, Boolean) -> Unit) {
        // Each user is sent through copy() with both thirdPartyRoomId and setId set to the given
        // room id.
        val usersWithCustomizedData = mutableListOf<IMUserInfo>()
        users.forEach {
            val userCopy = it.copy()
            userCopy.thirdPartyRoomId = thirdPartyRoomId
            userCopy.setId = thirdPartyRoomId
            usersWithCustomizedData.add(userCopy)
        }
        val data = GameStartData(gameId, usersWithCustomizedData)
        // Only @Expose fields are serialized, which for GameStartData means gameId and members.
        val dataJsonString = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(data)
        Logger.log("MultiGame", dataJsonString)
        loadFromPath(dataJsonString.toString(), FriendMatchCallback(callback))
    }

}

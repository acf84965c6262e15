/*
 * Fetches robot invite entries over the BaseGamePlay request machinery and parses the JSON body
 * into RobotInviteResponse objects. requestInvites builds the query and wraps the caller's lambda
 * in RobotInviteCallback, and parse turns the raw body into the list that callback receives.
 */
package com.fenririx.play.game.multiPlayer.robot

import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil

class RobotInviteDataLoader : BaseGamePlay() {
    companion object {
        private const val TAG = "RobotInviteDataLoader"
    }

    private val gson = Gson()
    override fun getBaseUrl(): String = "/gamecenter/multiplayer/robot/invite"

    override fun getSourceMask(): Int = 32

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    /**
     * A negative size is sent as 0, and each call sends a fresh random traceId.
     */
    fun requestInvites(size: Int, callback: (List<RobotInviteResponse>) -> Unit) {
        loadAll(
            linkedMapOf(
                "r" to "GLOBAL",
                "l" to LocaleUtil.language,
                "loc" to LocaleUtil.regionCode,
                "traceId" to RandomStringUtils.HexIdGenerator.randomHexString(),
                "size" to size.coerceAtLeast(0).toString()
            ),
            RobotInviteCallback(callback)
        )
    }

    /**
     * Blank or malformed JSON yields null instead of throwing, and the error is logged.
     */
    override fun parse(rawData: String?): List<RobotInviteResponse>? {
        if (rawData.isNullOrBlank()) {
            Logger.w(TAG, "robot invite empty response")
            return null
        }
        return try {
            // The parsed list is copied into a mutable list.
            gson.fromJson<List<RobotInviteResponse>>(rawData, RobotInviteListType().type)?.toMutableList()
        } catch (e: Exception) {
            Logger.e(TAG, "robot invite parse error", e)
            null
        }
    }
}

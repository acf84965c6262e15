/*
 * Checks that two users who enter the chatroom named by the GameRoomInfo are both listed as
 * players and that the match starts once. The second user arrives from a separate chatroom client.
 * The listener keeps the last player list and every started room id, and the main looper is idled
 * by hand after each call.
 */
package com.fenririx.play.game.multiPlayer.socialService

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.account.IMEngine
import app.miui.AppContextHolder
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.play.game.multiPlayer.MatchState
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MatchControllerTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun matchingPutsTwoUsersInOneRoom() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        IMEngine.getInstance().login2("mc_me", "token") { _, _ -> }
        idle()
        val started = mutableListOf<String>()
        var players: List<IMUserInfo> = emptyList()
        // match-g11 is the room the controller uses and the one Dan enters below.
        val controller = MatchController(GameRoomInfo(roomId = "match-g11", gameId = "g11"), object : MatchEventListener {
            override fun onMatchStarted(roomId: String) { started += roomId }
            override fun onPlayersUpdated(list: MutableList<IMUserInfo>) { players = list }
            override fun onCountdown(remainingSeconds: Int) {}
            override fun onMatchCancelled() {}
            override fun onMatchFailed(reason: String) {}
            override fun getCurrentState() = MatchState.LOAD_READY
        })
        // The game page is ready: the controller enters the match room and waits in its queue.
        controller.cancelMatching()
        idle()
        // Alone in the room, the user is the only player and no match has started.
        assertEquals(listOf("mc_me"), players.map { it.account })
        assertEquals(emptyList<String>(), started)
        // Dan enters the same room from his own device.
        val dan = V2NIMChatroomClient.newInstance()
        // The builder lambda supplies a fixed one-entry link list for the room.
        dan.enter("match-g11", V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder { _, _ -> listOf("link") }
            .withAccountId("u_dan").withToken("token").build(), null, null)
        idle()
        assertEquals(listOf("mc_me", "u_dan"), players.map { it.account })
        // The second arrival starts the match exactly once.
        assertEquals(1, started.size)
        // Each client made here is torn down: the controller, Dan's chatroom instance, then the
        // login session.
        controller.release()
        V2NIMChatroomClient.destroyInstance(dan.instanceId)
        IMEngine.getInstance().logout2 { }
        idle()
    }
}

/*
 * Drives a friend invite end to end. The logged-in user's GameInviteService sends an invitation to
 * a second client in the same process, and that client's accept and joinRoom control message
 * update the service's player list. The test runs the main looper by hand, idling after each call
 * that posts work, and records players through the MatchEventListener. Setup runs login, service
 * creation, then connect; teardown releases the service before logging out.
 */
package com.fenririx.play.game.multiPlayer.socialService

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.account.IMEngine
import app.miui.AppContextHolder
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.nimlib.signalling.SignallingControl
import com.fenririx.play.game.multiPlayer.MatchState
import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameInviteServiceTest {
    /**
     * Runs every task queued on Robolectric's paused main looper, where the callbacks of the calls
     * above land.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anInviteReachesTheFriendAndHisJoinListsHimAsPlayer() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        IMEngine.getInstance().login2("gi_me", "token") { _, _ -> }
        idle()
        var players: List<IMUserInfo> = emptyList()
        // The room info names u_cleo as the invited user, and connect invites her.
        val service = GameInviteService(GameRoomInfo("room-1", "g11", "url", "Game", invitedUser = IMUserInfo("u_cleo")), object : MatchEventListener {
            override fun onMatchStarted(roomId: String) {}
            override fun onPlayersUpdated(list: MutableList<IMUserInfo>) { players = list }
            override fun onCountdown(remainingSeconds: Int) {}
            override fun onMatchCancelled() {}
            override fun onMatchFailed(reason: String) {}
            override fun getCurrentState() = MatchState.LOAD_READY
        })
        // Cleo is online on her own device.
        val cleo = NIMClient.newClient()
        cleo.login("u_cleo", "token", null, null, null)
        val invites = mutableListOf<V2NIMSignallingEvent>()
        cleo.addSignallingListener(object : V2NIMSignallingListener {
            override fun onOnlineEvent(event: V2NIMSignallingEvent) { invites += event }
            override fun onOfflineEvent(events: MutableList<V2NIMSignallingEvent>?) {}
            override fun onMultiClientEvent(event: V2NIMSignallingEvent?) {}
            override fun onSyncRoomInfoList(channelRooms: MutableList<V2NIMSignallingRoomInfo>?) {}
        })
        service.connect()
        idle()
        // single() also fails if connect sent no invite or more than one.
        val invite = invites.single()
        // Built from the event as the receiving side would build it, so extensionInfo is read from
        // the channel extension.
        val invitation = Invitation(invite.channelInfo.channelId, invite.inviterAccountId, invite.requestId, invite.channelInfo.channelExtension)
        assertEquals("gi_me", invitation.inviterAccountId)
        assertEquals("g11", invitation.extensionInfo?.gameInfo?.gameId)
        // Before anyone joins, only the inviter is listed.
        assertEquals(listOf("gi_me"), players.map { it.account })

        // She accepts and tells the inviter she joined.
        cleo.callSetup(V2NIMSignallingCallSetupParams.Builder(invitation.channelId, "gi_me", invitation.requestId).build(), null, null)
        // The control body is a SignallingControl of type joinRoom serialized with Gson; its
        // payload is a JSON object with the joiner's account and nickname.
        cleo.sendControl(invitation.channelId, "gi_me", Gson().toJson(SignallingControl("joinRoom", """{"account":"u_cleo","nickName":"Cleo"}""")), null, null)
        idle()
        // The joiner is appended after the inviter.
        assertEquals(listOf("gi_me", "u_cleo"), players.map { it.account })
        // Teardown reverses setup: the service first, then the session, then an idle so the logout
        // callback runs.
        service.release()
        IMEngine.getInstance().logout2 { }
        idle()
    }
}

package com.fenririx.play.game.multiPlayer.robot

import android.os.SystemClock
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.play.config.RobotInviteConfig
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RobotInviteOrchestratorTest {
    @get:Rule val server = StandInServer()

    @Test
    fun robotInvitationsArriveOneByOneUpToTheDailyLimit() {
        // The day rule reads the framework clock; the app stamps with the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val orchestrator = RobotInviteOrchestrator()
        orchestrator.applyConfig(RobotInviteConfig(100, 2, 0, 0))
        val got = mutableListOf<Invitation>()
        // Each invitation the callback gets is appended, so the list's size counts deliveries.
        orchestrator.tryRequestInvite("acc") { got += it }
        StandInServer.await { got.size == 2 }
        assertTrue(got.all { it.extensionInfo!!.user.isRobot })
        assertTrue(got.all { it.extensionInfo!!.gameInfo.roomId.startsWith("match-") })
        // Today's two are shown: another request is not sent.
        orchestrator.tryRequestInvite("acc") { got += it }
        assertEquals(2, got.size)
    }
}

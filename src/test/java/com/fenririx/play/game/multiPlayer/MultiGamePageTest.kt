package com.fenririx.play.game.multiPlayer

import android.animation.AnimatorSet
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.account.IMEngine
import com.fenririx.play.game.GameJavascriptInterface
import com.fenririx.play.game.openGamePage
import com.fenririx.play.game.serverGame
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.LayoutMatchBinding
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MultiGamePageTest {
    @get:Rule
    val server = StandInServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aRoomMatchesTwoPlayersThenTheGameLoadsLeavingAsksFirstAndTheResultShowsBoth() {
        // A free two-player game from the multiplayer list opens its room's page.
        val game = serverGame("g31")
        val fragment = openGamePage(app, game) as MultiGameDetailFragment
        val page = fragment.requireActivity()
        val match = fragment.binding.matchLayout
        assertEquals(View.VISIBLE, match.root.visibility)
        assertEquals(game.title, match.tvTitle.text.toString())

        // The game's page says it is ready through the bridge: the page enters the room and waits.
        val bridge = shadowOf(fragment.webView).getJavascriptInterface("funmax") as GameJavascriptInterface
        StandInServer.await { idle(); IMEngine.getInstance().isLoggedIn }
        bridge.receiveGameEvent("initComplete")
        StandInServer.await { idle(); fragment.multiGameDetailViewModel.matchingListLiveData.value?.size == 1 }

        // Dan enters the same room from his own device: both are in, and the page starts the game.
        val dan = V2NIMChatroomClient.newInstance()
        dan.enter(game.roomId!!, V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder { _, _ -> listOf("link") }
            .withAccountId("u_dan").withToken("token").build(), null, null)
        StandInServer.await { idle(); fragment.multiGameDetailViewModel.matchingListLiveData.value?.size == 2 }
        assertEquals("u_dan", fragment.multiGameDetailViewModel.matchingListLiveData.value!!.single { !it.isMySelf }.account)
        bridge.receiveGameEvent("gameStart")
        idle()
        assertEquals(View.GONE, match.root.visibility)
        assertTrue(fragment.binding.webViewContainer.isShown)

        // Back during the game asks whether to leave.
        page.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(fragment.retainDialog!!.isShowing)

        // The game ends: its result, from the server's record of the match, shows the other player.
        bridge.receiveGameEvent("gameOver", "{\"isWin\":1}")
        StandInServer.await { idle(); fragment.multiGameDetailViewModel.gameResultLiveData.value != null }
        assertEquals(listOf("Dan"), fragment.multiGameDetailViewModel.gameResultLiveData.value!!.gameResult.filter { it.isMySelf == 0 }.map { it.nickName })
        V2NIMChatroomClient.destroyInstance(dan.instanceId)
    }

    @Test
    fun noOpponentInTimeFailsTheMatchAndQuitLeavesWithoutAsking() {
        val fragment = openGamePage(app, serverGame("g35")) as MultiGameDetailFragment
        // Matching waits 50 s for an opponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51))
        val match = fragment.binding.matchLayout
        assertEquals(app.getString(R.string.X0), match.tvMatchState.text.toString())
        // The reason names the state it timed out in: 1, matching started (the game's page never said it was ready).
        assertEquals("timeout_1", fragment.multiGameDetailViewModel.errorMsg)
        match.ivQuit.performClick()
        assertNull(fragment.retainDialog)
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun theClickGuideFingerStopsWhenTheMatchScreenIsReleased() {
        val (_, helper) = showMatchScreen()
        // The guide comes up as the fists' intro GIF ends; the GIF's native decoder is not on the host, so it is called here.
        MatchLayoutHelper::class.java.getDeclaredMethod("showClickGuide").apply { isAccessible = true }.invoke(helper)
        val finger = MatchLayoutHelper::class.java.getDeclaredField("clickGuideAnimator").apply { isAccessible = true }.get(helper) as AnimatorSet
        assertTrue(finger.isStarted)
        helper.release()
        assertFalse(finger.isStarted)
    }

    @Test
    fun matchingAgainWhileTheBarIsStillFillingEmptiesIt() {
        val (match, helper) = showMatchScreen()
        helper.animateProgressTo(500, isMeMatching = true, bIsSmallCode = false)
        // Matching starts again before the bar's 5.5 s fill has run.
        helper.reset(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(0, match.loadingPb.progress)
    }

    /** The match screen shown on its own, in a bare activity. */
    private fun showMatchScreen(): Pair<LayoutMatchBinding, MatchLayoutHelper> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.StartTheme)
        val match = LayoutMatchBinding.inflate(activity.layoutInflater)
        activity.setContentView(match.root)
        val helper = MatchLayoutHelper(match, activity, activity.resources, activity.lifecycleScope)
        helper.show(0)
        return match to helper
    }
}

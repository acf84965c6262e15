package interaction

import android.app.Activity
import android.os.Looper
import app.account.IMEngine
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.chatroom.ChatroomListenerAdapter
import com.fenririx.nimlib.chatroom.CustomMsgType
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.play.game.multiPlayer.MatchState
import com.fenririx.play.game.multiPlayer.socialService.MatchController
import com.fenririx.play.game.multiPlayer.socialService.MatchEventListener
import com.fenririx.play.interaction.model.InteractionMessage
import com.fenririx.play.interaction.ui.BarrageView
import com.fenririx.play.interaction.viewmodel.InteractionViewModel
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomMessageCreator
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams
import config.StandInServer
import java.time.Duration
import messaging.MessageCodec
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InteractionManagerTest {
    /**
     * The rule starts the server and writes its host into the app's settings before each test, and
     * stops it after.
     */
    @get:Rule val server = StandInServer()

    /**
     * Advances the paused main looper by one second, running the chat room callbacks posted there.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun aQuickMessageReachesTheOpponentAndHisShowsOnTheBarrage() {
        IMEngine.getInstance().login2("ia_me", "token") { _, _ -> }
        idle()
        val room = MatchController(GameRoomInfo(roomId = "match-g12", gameId = "g12"), object : MatchEventListener {
            override fun onMatchStarted(roomId: String?) {}
            override fun onPlayersUpdated(list: MutableList<IMUserInfo>) {}
            override fun onCountdown(remainingSeconds: Int) {}
            override fun onMatchCancelled() {}
            override fun onMatchFailed(reason: String) {}
            override fun getCurrentState() = MatchState.LOAD_READY
        })
        room.connect()
        // Dan is in the same room on his own device.
        val dan = V2NIMChatroomClient.newInstance()
        val danGot = mutableListOf<InteractionMessage?>()
        dan.chatroomService.addChatroomListener(object : ChatroomListenerAdapter() {
            override fun onReceiveMessages(list: List<V2NIMChatroomMessage>) {
                // Only custom messages of the interaction sub-type are kept; a null from decode is
                // still added, so a malformed payload makes the check below fail.
                list.filter { it.subType == CustomMsgType.TYPE_INTERACTION.value }.forEach { danGot += MessageCodec.decode(it.attachment.raw) }
            }
        })
        dan.enter("match-g12", V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder { _, _ -> listOf("link") }
            .withAccountId("u_dan").withToken("token").build(), null, null)
        idle()

        val viewModel = InteractionViewModel()
        val manager = InteractionManager(viewModel)
        val shown = mutableListOf<BarrageView.BarrageItem>()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.bindView(BarrageView(page).apply { onDisplayCallback = { shown += it }; page.setContentView(this) })
        manager.bindSocialService(room, false, listOf("u_dan"))
        // Polls the main looper for up to 10 s until the view model reports its config loaded;
        // enabled is read only after that.
        StandInServer.await { viewModel.configLoaded.value == true }
        assertEquals(true, viewModel.enabled.value)

        manager.sendQuickMessage("q1") {}
        idle()
        // single() demands exactly one interaction message at Dan's side, carrying the sender's
        // account and the text shown for q1.
        assertEquals("ia_me" to "Good game!", danGot.single()!!.let { it.senderId to it.content })
        // The barrage starts one item per half second (of the wall clock).
        Thread.sleep(600)
        // Dan's answer names only its id: its text is the one of the content the page loaded.
        val answer = InteractionMessage("quick_message", "q2", "u_dan", 1L)
        dan.chatroomService.sendMessage(V2NIMChatroomMessageCreator.createCustomMessage(MessageCodec.encode(answer))
            .apply { setSubType(CustomMsgType.TYPE_INTERACTION.value) }, null, null, null, null)
        idle()
        // The own message comes first with isSelf true, then Dan's q2, resolved to its loaded
        // text, with isSelf false.
        assertEquals(listOf("Good game!" to true, "Nice move!" to false), shown.map { it.text to it.isSelf })
    }

    /** The page closes while a barrage item scrolls across: its scroll stops and the item goes. */
    @Test
    fun aBarrageClosedWhileAnItemScrollsClearsIt() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val barrage = BarrageView(page).apply { page.setContentView(this) }
        barrage.enqueueItem(BarrageView.BarrageItem("Good game!", true, "quick_message", "q1"))
        // Enqueueing adds the item's view to the barrage at once, so one child exists before the
        // page changes.
        assertEquals(1, barrage.childCount)
        // Replacing the content view detaches the barrage from the window, which must leave it
        // with no children.
        page.setContentView(android.view.View(page))
        assertEquals(0, barrage.childCount)
    }
}

package com.fenririx.play.game.multiPlayer

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.account.IMEngine
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.game.GameJavascriptInterface
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.serverGame
import com.fenririx.play.game.startFirebase
import com.fenririx.play.ui.base.BaseDataBindingApplication
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiGamePageTest {
    @get:Rule
    val server = StandInServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aRoomMatchesTwoPlayersThenTheGameLoadsAndLeavingAsksFirst() {
        // A free two-player game from the multiplayer list opens its room's page.
        val game = serverGame("g31")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        startFirebase(app)
        RemoteConfig.fetchConfig()
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameLauncher.launchGame(list, game, ViewModelProvider(app as BaseDataBindingApplication)[ShareViewModel::class.java])
        val page = Robolectric.buildActivity(GameDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val host = page.supportFragmentManager.findFragmentById(R.id.a1) as NavHostFragment
        val fragment = host.childFragmentManager.fragments.single() as MultiGameDetailFragment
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
        V2NIMChatroomClient.destroyInstance(dan.instanceId)
    }
}

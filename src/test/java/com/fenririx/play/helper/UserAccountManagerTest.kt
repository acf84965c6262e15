package com.fenririx.play.helper

import android.app.Activity
import android.widget.TextView
import app.account.IMEngine
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.nimlib.signalling.InviteChannelExtension
import com.fenririx.play.ui.dialog.TopNotificationDialog
import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserAccountManagerTest {
    @get:Rule val server = StandInServer()

    @Test
    fun aNewUserIsRegisteredLoggedInAndAFriendsInviteShowsAsABanner() {
        // An activity is created and resumed before login, so one is in the foreground when the
        // banner is shown.
        Robolectric.buildActivity(Activity::class.java).setup()
        var loggedIn: Boolean? = null
        UserAccountManager.instance.ensureLoggedIn { _, success, _ -> loggedIn = success }
        StandInServer.await { loggedIn != null }
        assertTrue(loggedIn!!)
        // The uid is read after login, since the call below is addressed to it.
        val me = IMEngine.getInstance().uid

        // Ava invites me to a game from her device.
        val ava = NIMClient.newClient()
        ava.login("u_ava", "token", null, null, null)
        val extension = InviteChannelExtension(GameRoomInfo("match-g11", "g11", "url", "Tank Duel"), IMUserInfo("u_ava", "Ava"))
        ava.call(V2NIMSignallingCallParams.Builder(me, "request-1", V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_CUSTOM)
            .channelExtension(Gson().toJson(extension)).build(), null, null)
        StandInServer.await { ShadowDialog.getLatestDialog() is TopNotificationDialog }
        val banner = ShadowDialog.getLatestDialog()
        assertTrue(banner.isShowing)
        val text = banner.findViewById<TextView>(R.id.p6)?.text.toString()
        // The text is the assertion's message, so a failure shows what the banner said.
        assertTrue(text, text.contains("Ava") && text.contains("Tank Duel"))
    }
}

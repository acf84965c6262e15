/*
 * Pins a server game as a launcher shortcut and checks the pinned shortcut's id, target activity
 * and the schema URI it carries, plus the app's own record of the pin. Pinning completes
 * asynchronously, so the test waits until both the system's pinned list and ShortcutUtils report
 * the game.
 */
package com.fenririx.play.game.shortcut

import android.app.Application
import android.content.pm.ShortcutManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.MainApplication
import com.fenririx.play.game.serverGame
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShortcutPinTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun aGameFromTheServerIsPinnedAsAShortcutThatOpensItsPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val game = serverGame("g01")

        MainApplication.isAppBackground = false // pinned from a screen of the app
        // The extras map carries the game id alongside the shortcut data.
        ShortcutUtils.requestShortcut(game.toShortcutData(), mapOf("game_id" to "g01"))
        val manager = app.getSystemService(ShortcutManager::class.java)!!
        StandInServer.await { manager.pinnedShortcuts.isNotEmpty() && ShortcutUtils.isGamePinned("g01") }

        val shortcut = manager.pinnedShortcuts.single()
        assertEquals("g01", shortcut.id)
        assertEquals("com.fenririx.play.MainActivity", shortcut.intent!!.component!!.className)
        val schema = Uri.parse(shortcut.intent!!.getStringExtra("schema"))
        // trim drops the slashes around the path, so /h5game and h5game/ both compare as h5game.
        assertEquals("h5game", schema.path!!.trim('/'))
        // The url query parameter carries the game's page URL unchanged.
        assertEquals(game.url, schema.getQueryParameter("url"))
        assertEquals("g01", schema.getQueryParameter("gameId"))
        // The pin callback reached the app's receiver, which remembers the pinned game.
        assertTrue(ShortcutUtils.isGamePinned("g01"))
    }
}

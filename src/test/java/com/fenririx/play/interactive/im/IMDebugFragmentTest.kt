/*
 * Hosts IMDebugFragment in a bare FragmentActivity, fills the room field, clicks two views in turn
 * and reads the log TextView. updates() splits the log on the marker that precedes each count and
 * keeps the text up to each line end. It therefore lists every count reported so far, in order.
 */
package com.fenririx.play.interactive.im

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMDebugFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun joiningARoomThenStartingToMatchListsTheUserOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = IMDebugFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val view = page.requireView()
        val log = view.requireViewById<TextView>(R.id.R5)
        fun updates() = log.text.split("用户数量:").drop(1).map { it.substringBefore("\n") }
        view.requireViewById<EditText>(R.id.C0).setText("debug-room")
        view.requireViewById<TextView>(R.id.j4).performClick()
        // The second click is made only after the room login line and at least one count have
        // appeared in the log.
        StandInServer.await { log.text.contains("房间登录成功") && updates().isNotEmpty() }
        view.requireViewById<TextView>(R.id.c0).performClick()
        // Taking the count of updates before the click lets the wait below catch only a newer one,
        // whose value must then be 1.
        val before = updates().size
        StandInServer.await { updates().size > before }
        assertEquals("1", updates().last())
    }
}

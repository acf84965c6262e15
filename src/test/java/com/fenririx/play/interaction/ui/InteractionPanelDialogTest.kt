/*
 * Shows InteractionPanelDialog with one emoji and two quick messages over a bare activity, taps
 * the second quick message, then taps the outside mask twice. Picks are collected through the two
 * item callbacks and closes through onDismissCallback. The test checks that only q2 was sent and
 * that the panel closed once.
 */
package com.fenririx.play.interaction.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import com.fenririx.play.interaction.model.EmojiItem
import com.fenririx.play.interaction.model.InteractionContent
import com.fenririx.play.interaction.model.QuickMessageItem
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.glgm.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InteractionPanelDialogTest {
    @Test
    fun withEmojisOffThePanelOffersTheQuickMessagesAndATapSendsOne() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = InteractionContent(listOf(EmojiItem("e_smile", "")), listOf(QuickMessageItem("q1", "Good game!"), QuickMessageItem("q2", "Nice move!")))
        val picked = mutableListOf<String>()
        var closed = 0
        val panel = InteractionPanelDialog(page, content, false, true, { picked += it.emojiId }, { picked += it.messageId })
        panel.onDismissCallback = { closed++ }
        panel.show()
        shadowOf(Looper.getMainLooper()).idle()
        val root = panel.window!!.decorView
        // Both views are checked as hidden before anything is tapped.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.Y4, R.id.E0).map { root.findViewById<View>(it)!!.visibility })
        val messages = root.findViewById<RecyclerView>(R.id.j5)!!
        // Child 1 is the second row, so the tap sends q2.
        messages.getChildAt(1).performClick()
        // A tap on the mask outside the panel closes it once.
        val mask = root.findViewById<View>(R.id.X0)!!
        mask.performClick()
        // The second tap must not close the panel again, so closed stays at 1.
        mask.performClick()
        // A second of looper time lets any posted dismissal work run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("q2") to 1, picked to closed)
        assertEquals(false, panel.isShowing)
    }
}

/*
 * Opens CommentDetailActivity for review r4 with a signed-in account and checks the author, the
 * text and the one reply loaded from the StandInServer rule. It then opens the reply dialog from
 * mEditText and sends a reply through R.id.reply_send. The adapter must end up with two replies,
 * the new one last, and commentCount must rise to 2.
 */
package com.xiaomi.glgm.comment.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentDetailActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun showsAReviewWithItsRepliesAndASentReplyAppears() {
        shadowOf(AccountManager.get(ApplicationProvider.getApplicationContext())).addAccount(Account("u_ava", "com.xiaomi"))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommentDetailActivity.start(caller, "game_g01", "r4", null, 1)
        val activity = Robolectric.buildActivity(CommentDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // A lambda, so each call maps the adapter's current data; the waits below poll it.
        val replies = { activity.adapter.data.map { it.documents } }
        StandInServer.await { replies().isNotEmpty() }
        assertEquals("Cleo", activity.nameView.text.toString())
        assertEquals("Best falling-blocks game on the phone.", activity.documentsView.text.toString())
        assertEquals(listOf("Agreed, no ads in the way either."), replies())

        // This click shows replyDialog, whose input must exist before text is set on it.
        activity.mEditText.performClick()
        activity.replyDialog.input.setText("Level 30 is harder")
        activity.replyDialog.findViewById<TextView>(R.id.reply_send)!!.performClick()
        StandInServer.await { replies().size == 2 }
        // Order matters: the sent reply follows the existing one.
        assertEquals(listOf("Agreed, no ads in the way either.", "Level 30 is harder"), replies())
        assertEquals(2, activity.commentCount)
    }
}

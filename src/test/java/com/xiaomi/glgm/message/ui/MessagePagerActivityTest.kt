/*
 * Opens MessagePagerActivity on its replies tab for a signed-in account and checks the senders
 * that its ReplyFragment lists against StandInServer's data.
 */
package com.xiaomi.glgm.message.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xiaomi.glgm.message.model.ReplyItem
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagePagerActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun repliesTabListsWhatOthersWroteToTheSignedInUser() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The account makes the page load replies for a signed-in user.
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ava", "com.xiaomi"))
        val activity = Robolectric.buildActivity(MessagePagerActivity::class.java,
            Intent(app, MessagePagerActivity::class.java).putExtra("tab", "Reply")).setup().get()
        // The ReplyFragment sits inside the first top-level fragment, so it is looked up in that
        // fragment's child manager.
        val page = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<ReplyFragment>().first()
        // The adapter is checked for null first because it may not exist yet on early polls.
        StandInServer.await { page.adapter != null && page.adapter.data.isNotEmpty() }
        // Ben and Dan commented on Ava's post; Cleo answered Ava's reply. Newest first.
        assertEquals(listOf("Dan", "Cleo", "Ben"), page.adapter.data.map { (it as ReplyItem).senderName })
    }
}

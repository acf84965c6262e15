/*
 * Checks that FragmentContainerActivity, started through its start helper, hosts the given
 * fragment class with the given arguments and title. The intent captured from the calling activity
 * is replayed into a real FragmentContainerActivity. The CommentListFragment found in
 * R.id.fragment_container then loads reviews from the StandInServer rule. The toolbar title, the
 * review ids and the count header are checked before a support tap is made.
 */
package com.xiaomi.glgm

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.comment.model.Comment
import com.xiaomi.glgm.gamedetail.ui.CommentListFragment
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FragmentContainerActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun hostsTheNamedPageWithItsArgumentsUnderItsTitle() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Bundle with gameId 1 goes through the intent to the fragment; r4 and r5, checked
        // below, are the reviews listed for it.
        FragmentContainerActivity.start(from, RefBase("test", null), "Block Drop reviews", null, null,
            CommentListFragment::class.java, Bundle().apply { putInt("gameId", 1) })
        // start only records the intent on the caller; building the activity from
        // nextStartedActivity is what launches it.
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CommentListFragment
        // Loading is asynchronous, so the test waits until the adapter holds data.
        StandInServer.await { page.commentAdapter?.data?.isNotEmpty() == true }
        assertEquals("Block Drop reviews", activity.findViewById<TextView>(R.id.title_toolbar)!!.text.toString())
        // The ids are sorted, so the check does not depend on the order the server returns them
        // in.
        assertEquals(listOf("r4", "r5"), page.commentAdapter.data.map { (it as Comment).reviewId }.sorted())
        // The header count of 2 matches the two reviews listed.
        assertEquals("Comments (2)", page.viewHelper.header.findViewById<TextView>(R.id.comment_count_title)!!.text.toString())
        // A tap on a review's support reaches the page (offline here: it says so rather than sending).
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.comment_support)!!.performClick()
        // The toast is compared with the text of an app string resource, not a literal.
        assertEquals(activity.getString(2131624030), ShadowToast.getTextOfLatestToast())
    }
}

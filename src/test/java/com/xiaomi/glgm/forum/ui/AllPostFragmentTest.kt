/*
 * Opens the main screen with openOldMain, switches to the forum with showForumAndReload and waits
 * until AllPostFragment's adapter holds posts. The second test replaces the first post's documents
 * with a block parsed without entityRanges and binds it by hand. The summary view must then show
 * the block's text.
 */
package com.xiaomi.glgm.forum.ui

import android.widget.TextView
import com.google.gson.Gson
import com.xiaomi.glgm.R
import com.xiaomi.glgm.forum.module.post.DocumentBlock
import com.xiaomi.glgm.openOldMain
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllPostFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theForumTabKeepsThePageOfPostsItLoaded() {
        val main = openOldMain()
        main.showForumAndReload()
        val posts = { main.forumFragment?.allPostFragment?.adapter?.data?.size ?: 0 }
        StandInServer.await { posts() > 0 }
        assertTrue(posts() > 0)
    }

    @Test
    fun aPostWhoseTextBlockComesWithoutEntityRangesShowsItsText() {
        val main = openOldMain()
        main.showForumAndReload()
        val page = { main.forumFragment?.allPostFragment }
        StandInServer.await { (page()?.adapter?.data?.size ?: 0) > 0 }
        val adapter = page()!!.adapter
        // a block sent without its entityRanges: Gson leaves the list null
        adapter.data[0].documents = Gson().fromJson("""{"blocks":[{"text":"Rainy day puzzles","type":"unstyled"}]}""", DocumentBlock::class.java)
        // The holder is created and bound directly, not through layout, with the RecyclerView as
        // parent and view type 0.
        val holder = adapter.createViewHolder(page()!!.mPostRecyclerView, 0)
        // Adding headerLayoutCount steps past any header rows, so this binds data[0].
        adapter.bindViewHolder(holder, adapter.headerLayoutCount)
        assertEquals("Rainy day puzzles", holder.getView<TextView>(R.id.summary).text.toString())
    }
}

package com.xiaomi.glgm.forum.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.comment.model.Comment
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PostDetailActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun showsThePostAndItsCommentsFromTheServer() {
        val intent = PostDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), null, "p1", RefBase("test", null))
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        StandInServer.await { activity.postLoaded }
        assertEquals("Block Drop: how I cleared level 40", activity.findViewById<TextView>(R.id.post_title)!!.text.toString())
        assertEquals("Block Drop", activity.findViewById<TextView>(R.id.post_game_name)!!.text.toString())
        val comments = (activity.findViewById<RecyclerView>(R.id.comment_list)!!.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        assertEquals(listOf("r2", "r1").sorted(), comments.map { (it as Comment).reviewId }.sorted())
        assertEquals(2, activity.commentPresenter.commentCount)
    }
}

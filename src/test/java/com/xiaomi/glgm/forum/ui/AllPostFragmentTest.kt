package com.xiaomi.glgm.forum.ui

import com.xiaomi.glgm.openOldMain
import config.StandInServer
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
}

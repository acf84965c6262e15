package com.xiaomi.glgm.home.adapter

import android.os.Looper
import android.view.View
import com.xiaomi.glgm.MainActivityTest
import com.xiaomi.glgm.R
import com.xiaomi.glgm.forum.ui.PostDetailActivity
import config.StandInServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureAdapterTest {
    @get:Rule val server = StandInServer()

    @Test
    fun featuredPageShowsEachCardTypeAndAPostCardOpensItsPost() {
        val activity = MainActivityTest.startOnline()
        val feed = activity.homeFragment.featuredFragment
        // scroll through the first page: each card is inflated and bound as it comes on screen
        val shown = (0 until feed.adapter.data.size).associate { i ->
            feed.mRecyclerView.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            feed.adapter.getItemViewType(i) to feed.mRecyclerView.findViewHolderForAdapterPosition(i)
        }
        assertEquals(setOf(11, 14, 13, 16, 4, 3, 2, 15, 17, 18), shown.filterValues { it != null }.keys)
        shown[2]!!.itemView.findViewById<View>(R.id.feed_title)!!.performClick()
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, post.component!!.className)
        assertEquals("p1", post.getStringExtra("docId"))
        assertEquals("p1", post.getStringExtra("postId"))
    }
}

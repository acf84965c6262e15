package com.xiaomi.glgm.home.adapter

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.forum.ui.PostDetailActivity
import com.xiaomi.glgm.home.ui.openOldFeed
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
        val list = openOldFeed() as RecyclerView
        val adapter = list.adapter as FeatureAdapter
        // scroll through the first page: each card is inflated and bound as it comes on screen
        val shown = (0 until adapter.itemCount).associate { i ->
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            adapter.getItemViewType(i) to list.findViewHolderForAdapterPosition(i)
        }
        val types = listOf(14, 13, 16, 4, 3, 2, 15, 17)
        assertEquals(types, types.filter { shown[it] != null })
        shown[2]!!.itemView.findViewById<View>(R.id.feed_title)!!.performClick()
        val post = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, post.component!!.className)
        assertEquals("p1", post.getStringExtra("docId"))
        assertEquals("p1", post.getStringExtra("postId"))
    }
}

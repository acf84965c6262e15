/*
 * Checks FeatureAdapter on the old main screen's featured feed, served by StandInServer. The tests
 * cover which card types appear and get bound, where a post card leads, and how rows bound during
 * a pause fill after resume. Each test starts from openOldFeed, which returns the laid-out feed
 * list. Two tests create and bind holders themselves, adding headerLayoutCount to the data index
 * because adapter positions count the header rows first.
 */
package com.xiaomi.glgm.home.adapter

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.view.banner.Banner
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
            // Advancing the main looper 50 ms after each scroll lets the list lay out and bind the
            // card now on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The keys are view types, so associate keeps the holder of the last position of each
            // type. A position that was not laid out gives null.
            adapter.getItemViewType(i) to list.findViewHolderForAdapterPosition(i)
        }
        val types = listOf(14, 13, 16, 4, 3, 2, 15, 17)
        // The expected types are filtered to those with a non-null holder and compared with the
        // full list, so the check fails if any listed type got no bound card. Types not in the
        // list are not checked.
        assertEquals(types, types.filter { shown[it] != null })
        assertEquals("Five puzzle games for a rainy day", shown[3]!!.itemView.findViewById<android.widget.TextView>(R.id.feed_text2)!!.text.toString())
        // The type-2 card's title is tapped, and the started intent is then read from the
        // application's shadow.
        shown[2]!!.itemView.findViewById<View>(R.id.feed_title)!!.performClick()
        val post = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, post.component!!.className)
        assertEquals("p1", post.getStringExtra("docId"))
        assertEquals("p1", post.getStringExtra("postId"))
    }

    @Test
    fun rowsBoundWhileTheFingerDragsFillWhenTheListStopsInTheSameFrame() {
        val list = openOldFeed() as RecyclerView
        val adapter = list.adapter as FeatureAdapter
        // the hot searches and the album: their lists wait while the list is dragged (pause) and fill once it rests (resume)
        for ((type, row) in listOf(16 to R.id.feed_album, 4 to R.id.feed_games)) {
            // This index is into the data list, which does not include the header.
            val i = adapter.data.indexOfFirst { it.itemType == type }
            val holder = adapter.createViewHolder(list, type)
            adapter.pause()
            adapter.bindViewHolder(holder, i + adapter.headerLayoutCount)
            adapter.resume()
            // Idling runs the work that resume posted, so the inner list is filled before its
            // count is read.
            shadowOf(Looper.getMainLooper()).idle()
            val item = adapter.data[i]
            assertEquals(if (type == 16) item.hotQuery.size else item.games.size,
                holder.itemView.findViewById<RecyclerView>(row)!!.adapter?.itemCount)
        }
    }

    @Test
    fun aBannerRowWithoutPicturesShowsAnEmptyBanner() {
        val list = openOldFeed() as RecyclerView
        val adapter = list.adapter as FeatureAdapter
        val i = adapter.data.indexOfFirst { it.itemType == 14 }
        // With an empty rotations list, the bound banner's pager should end up with an adapter of
        // count 0.
        adapter.data[i].rotations = ArrayList()
        val holder = adapter.createViewHolder(list, 14)
        adapter.bindViewHolder(holder, i + adapter.headerLayoutCount)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, holder.itemView.findViewById<Banner>(R.id.feed_banner)!!.pager.adapter!!.count)
    }
}

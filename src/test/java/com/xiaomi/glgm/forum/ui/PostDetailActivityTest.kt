/*
 * Opens PostDetailActivity for post p1 through createIntent and checks what it shows. openPost
 * waits on postLoaded, so each test starts from a loaded page. The first test checks the title,
 * the game name and the comments r1 and r2 with a count of 2. The second taps the post's image and
 * expects GalleryActivity at position 0 with the image's full URL.
 */
package com.xiaomi.glgm.forum.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.comment.model.Comment
import com.xiaomi.glgm.gamedetail.ui.GalleryActivity
import config.ServerConfig
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostDetailActivityTest {
    @get:Rule val server = StandInServer()

    private fun openPost(docId: String): PostDetailActivity {
        // createIntent builds the launch intent from the application context, so no calling
        // activity is needed.
        val intent = PostDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), null, docId, RefBase("test", null))
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        StandInServer.await { activity.postLoaded }
        return activity
    }

    @Test
    fun showsThePostAndItsCommentsFromTheServer() {
        val activity = openPost("p1")
        assertEquals("Block Drop: how I cleared level 40", activity.findViewById<TextView>(R.id.post_title)!!.text.toString())
        assertEquals("Block Drop", activity.findViewById<TextView>(R.id.post_game_name)!!.text.toString())
        // Star projections are used because only the adapter's data list is read.
        val comments = (activity.findViewById<RecyclerView>(R.id.comment_list)!!.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        // Both lists are sorted, so the order the server sends does not matter.
        assertEquals(listOf("r2", "r1").sorted(), comments.map { (it as Comment).reviewId }.sorted())
        assertEquals(2, activity.commentPresenter.commentCount)
    }

    @Test
    fun aTapOnThePostsPictureOpensTheGalleryOnIt() {
        val activity = openPost("p1")
        // The image is searched for inside post_content, so a view with the same id elsewhere on
        // the page is not clicked.
        activity.findViewById<LinearLayout>(R.id.post_content)!!.findViewById<ImageView>(R.id.image)!!.performClick()
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(0, gallery.getIntExtra("position", -1))
        // The gallery receives a full URL built from ServerConfig.host, not a relative path.
        assertEquals(listOf(ServerConfig.host.get() + "/img/p1_shot.png"), gallery.getStringArrayListExtra("urlList"))
    }
}

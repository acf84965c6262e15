/*
 * Hosts CommentFragment for document p1 in a bare FragmentActivity and checks that the loaded page
 * titles the list "Comments (2)" and gives the list adapter two rows.
 */
package unnamed

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun showsTheDocumentsFirstPageOfComments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CommentFragment.newInstance("p1", null)
        // commitNow runs the transaction at once, so the fragment's view already exists when
        // requireView is called next.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val title = fragment.requireView().findViewById<TextView>(R.id.comment_count_title)!!
        // Non-empty title text is the test's only sign that the page has been bound, so the
        // adapter count is read after it.
        StandInServer.await { title.text.isNotEmpty() }
        assertEquals("Comments (2)", title.text.toString())
        assertEquals(2, fragment.requireView().findViewById<RecyclerView>(R.id.comment_list)!!.adapter!!.itemCount)
    }
}

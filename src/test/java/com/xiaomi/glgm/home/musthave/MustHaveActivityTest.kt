/*
 * Checks that MustHaveActivity lists the album's games from StandInServer, counts the selected
 * ones on its install button, and drops a game from the count when it is tapped.
 */
package com.xiaomi.glgm.home.musthave

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.glgm.R
import com.xiaomi.glgm.home.model.Recommend
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MustHaveActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun listsTheAlbumsGamesAndSumsTheSelectedOnes() {
        val activity = Robolectric.buildActivity(MustHaveActivity::class.java).setup().get()
        val install = activity.findViewById<TextView>(R.id.install_btn)!!
        // The button text gets its "Install" prefix once the list has loaded, so the prefix marks
        // the data as ready.
        StandInServer.await { install.text.startsWith("Install") }
        val list = activity.findViewById<RecyclerView>(R.id.must_have_list)!!
        val rows = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as Recommend).displayName }
        assertEquals(listOf("Puzzle", "Block Drop", "Gem Swap", "Color Sort"), rows.take(4))
        // The first 17 characters, "Install 3 games (", cover the count; the text after the
        // parenthesis is not compared.
        assertEquals("Install 3 games (", install.text.substring(0, 17))
        // Tapping a selected game takes it out of the count.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Install 2 games (", install.text.substring(0, 17))
    }
}

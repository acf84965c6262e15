/*
 * Opens NewUserTaskActivity for the "newuser" identifier and checks that the lottery title, the
 * prizes left and the task rows match what StandInServer returns.
 */
package com.xiaomi.glgm.home.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewUserTaskActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun showsTheLotteryAndItsTasksFromTheServer() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewUserTaskActivity::class.java).putExtra("identifier", "newuser")
        val activity = Robolectric.buildActivity(NewUserTaskActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.title_body)!!
        // The title stays empty until the server reply is shown, so a non-empty title marks the
        // load as done.
        StandInServer.await { title.text.isNotEmpty() }
        assertEquals("New player gifts", title.text.toString())
        assertEquals("20 prizes left", activity.findViewById<TextView>(R.id.title_count)!!.text.toString())
        assertEquals("Review a game", activity.findViewById<TextView>(R.id.task2_text)!!.text.toString())
        // The third task row is asserted GONE, so it takes no space.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.task3)!!.visibility)
    }
}

/*
 * Starts GalleryActivity on the second of two image names, with a urlPrefix built from the host in
 * the server_config preferences. It then checks the page count, the starting page and the
 * indicator's tab count. Back must finish the activity once a second of looper time has passed.
 */
package com.xiaomi.glgm.gamedetail.ui

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.raltarel.widget.photoview.HackyViewPager
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun pagesThroughTheImagesAndShrinksAwayOnBack() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The host stored in server_config preferences forms the prefix the activity joins with
        // each name in urlList.
        val host = app.getSharedPreferences("server_config", 0).getString("host", "")
        val intent = Intent(app, GalleryActivity::class.java).putExtra("position", 1).putExtra("urlPrefix", "$host/img/")
            .putStringArrayListExtra("urlList", arrayListOf("g01.png", "g02.png"))
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<HackyViewPager>(R.id.view_pager)!!
        assertEquals(2, pager.adapter!!.count)
        // currentItem equals the position extra of 1, so the pager starts on g02.png.
        assertEquals(1, pager.currentItem)
        assertEquals(2, activity.findViewById<TabLayout>(R.id.indicator)!!.tabCount)
        activity.onBackPressed()
        // The activity finishes only after the work queued by back has run, so the looper is
        // advanced a second before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }
}

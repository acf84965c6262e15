/*
 * Opens the old main screen, waits until its video tab index is known, selects that tab, and then
 * waits for the player taken from AppModule to receive video data. The fragment's adapter must
 * list both video keys in order, and the player's URL must be the configured host followed by
 * /video/ and the first key.
 */
package com.xiaomi.glgm.videostream.ui

import com.xiaomi.glgm.base.core.CoreApplication
import com.xiaomi.glgm.openOldMain
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppModule

@RunWith(RobolectricTestRunner::class)
class VideoStreamFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theVideoTabShowsTheVideoPostsAndPlaysTheFirst() {
        val main = openOldMain()
        // The wait ends only once videoTabIndex is positive, so 0 counts as not yet known.
        StandInServer.await { main.videoTabIndex > 0 }
        main.selectTab(main.videoTabIndex)
        val player = (main.application as CoreApplication).getComponentManager().get(AppModule::class.java).getPlayer()
        StandInServer.await { player.videoData != null }
        assertEquals(listOf("p1_level40.mp4", "p2_combos.mp4"), main.videoStreamFragment.adapter.data.map { it.videoKey })
        assertEquals(config.ServerConfig.host.get() + "/video/p1_level40.mp4", player.videoData.videoUrl)
    }
}

/*
 * Checks that YouTubePlayerView plays a URL from the server and that its play/pause button toggles
 * playback. The view is initialized with a URL built from ServerConfig.host. The player obtained
 * from AppModule through the app's component manager is then polled with runUntil until it is
 * active, holds that URL and has the view as its parent. Each button click flips the view's
 * isPlaying and the shared player's isActive together.
 */
package com.raltarel.youtube.player

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.core.CoreApplication
import config.ServerConfig
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppModule
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YouTubePlayerViewTest {
    @get:Rule val server = StandInServer()

    /**
     * Polls done up to 1000 times. Each round advances the main looper's clock by 20 ms and sleeps
     * 5 ms of real time, so it waits at most about 20 s of looper time and 5 s of real sleep. On
     * timeout it returns silently, and the assertions after it fail.
     */
    private fun runUntil(done: () -> Boolean) {
        // The player's thread runs on the clock the test advances.
        for (i in 0 until 1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    @Test
    fun playsTheItemsVideoAndThePlayButtonPausesAndResumesIt() {
        // The manifest's start-up provider does this on a phone; the app plays only in the foreground.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = YouTubePlayerView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(-1, 400))
        val url = ServerConfig.host.get() + "/video/g1.mp4"
        // After the URL, every argument is an empty string, true or null; the checks below depend
        // only on the URL reaching the shared player.
        view.initialize(url, "", true, null, null, true, null, null, null, null, null, null, null)
        val shared = (activity.application as CoreApplication).getComponentManager().get(AppModule::class.java).getPlayer()
        runUntil { shared.isActive && view.isPlaying }
        assertEquals(url, shared.videoData.videoUrl)
        // assertSame checks identity: the shared player must sit inside this very view.
        assertSame(view, shared.parent)
        assertTrue(view.isPlaying)

        val button = view.findViewById<android.view.View>(R.id.play_pause_button)!!
        button.performClick()
        runUntil { !view.isPlaying }
        // Pausing must deactivate the shared player as well, not just change the view's flag.
        assertFalse(shared.isActive)

        button.performClick()
        runUntil { view.isPlaying }
        assertTrue(shared.isActive)
    }
}

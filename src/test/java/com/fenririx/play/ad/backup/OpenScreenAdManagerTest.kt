package com.fenririx.play.ad.backup

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.fenririx.play.helper.PreDataHelper
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OpenScreenAdManagerTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theBackupSplashShowsWithItsSkipCountdownAndStopsAtTheDailyCap() {
        fetchBackupAdConfig()
        val first = OpenScreenAdManager.getOneSplashAd()!!
        assertEquals("backup_splash_1", first.ad.name)
        // The splash screen shows it: skip counts down from 3 and acts only once it reads Skip.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = false
        val view = BackupAdView(activity).apply { bind(first); setOnCloseListener { closed = true } }
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        val skip = view.findViewById<TextView>(R.id.tv_skip)!!
        assertEquals("3", skip.text.toString())
        skip.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2", skip.text.toString())
        assertFalse(closed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Skip", skip.text.toString())
        skip.performClick()
        assertTrue(closed)
        assertNotNull(OpenScreenAdManager.getOneSplashAd())
        // maxshow 2: the third of the day is refused; a new day starts the count again.
        assertNull(OpenScreenAdManager.getOneSplashAd())
        PreDataHelper.openScreenTime = System.currentTimeMillis() - 86_400_000L
        assertNotNull(OpenScreenAdManager.getOneSplashAd())
    }
}

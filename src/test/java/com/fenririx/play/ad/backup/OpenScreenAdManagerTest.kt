/*
 * Runs a launcher start of SplashActivity once Firebase, privacy consent and the backup ad config
 * are in place, then checks the skip countdown and the daily show cap of OpenScreenAdManager. Time
 * is advanced with the main looper's idleFor, so the countdown goes 3, 2 and then Skip without any
 * real waiting.
 */
package com.fenririx.play.ad.backup

import org.robolectric.RuntimeEnvironment
import com.fenririx.play.game.startFirebase
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.privacy.PrivacyManager
import com.fenririx.play.MainActivity
import com.fenririx.play.helper.PreDataHelper
import com.xiaomi.glgm.R
import com.xiaomi.glgm.home.ui.SplashActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
    fun atLaunchTheBackupSplashShowsWithItsSkipCountdownAndStopsAtTheDailyCap() {
        startFirebase(RuntimeEnvironment.getApplication())
        PrivacyManager.getInstance().agreePrivacy()
        fetchBackupAdConfig()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Skip counts down from 3 and acts only once it reads Skip; then the main screen opens.
        val skip = splash.findViewById<TextView>(R.id.tv_skip)!!
        assertEquals("3", skip.text.toString())
        // A click while a number is still shown must not leave the splash.
        skip.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2", skip.text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
        // Three more seconds take the countdown past 1 to the Skip label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Skip", skip.text.toString())
        skip.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // maxshow 2: the third of the day is refused; a new day starts the count again.
        assertNotNull(OpenScreenAdManager.getOneSplashAd())
        assertNull(OpenScreenAdManager.getOneSplashAd())
        // Moving openScreenTime back by 86,400,000 ms, one day, puts the stored show on an earlier
        // day, so the count starts again.
        PreDataHelper.openScreenTime = System.currentTimeMillis() - 86_400_000L
        assertNotNull(OpenScreenAdManager.getOneSplashAd())
    }
}

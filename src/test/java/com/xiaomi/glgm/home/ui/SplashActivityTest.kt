/*
 * Tests SplashActivity's privacy consent flow. On the first start a dialog is shown, and agreeing
 * records consent through PrivacyManager and starts MainActivity. A second start skips the dialog.
 * launch builds the activity with a launcher intent and advances the main looper one second so
 * delayed start-up work runs.
 */
package com.xiaomi.glgm.home.ui

import android.content.Intent
import android.os.Looper
import app.privacy.PrivacyManager
import com.fenririx.play.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val server = StandInServer()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    /** A new user is asked for consent; agreeing records it and opens the main screen; the next start asks no more. */
    @Test
    fun consentThenMainScreen() {
        val first = launch()
        // getLatestDialog returns the dialog shown by the first start.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.requireViewById<android.view.View>(R.id.s5).performClick()
        // Another second of looper time lets the consent be saved and MainActivity be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(PrivacyManager.getInstance().isPrivacyAgreed)
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)
        assertTrue(first.isFinishing)

        // The reset makes getLatestDialog return null unless the second start shows a new dialog.
        ShadowDialog.reset()
        val second = launch()
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component?.className)
    }
}

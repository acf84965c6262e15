/*
 * Checks safe mode from two sides. In the first test, the application starts after consent with a
 * default uncaught-exception handler already installed to record what reaches it; five crashes
 * thrown through the current default handler must all be passed on, and SafeModeActivity must
 * start only after the fifth. In the second, a DisasterInfo sent by newIntent to an open
 * SafeModeActivity must be handled after the one it was started with.
 */
package com.fenririx.play.disaster

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.privacy.Consent
import com.fenririx.play.MainApplication
import com.miui.miapm.disaster.DisasterInfo
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SafeModeTest {
    @After
    fun clearConsent() = Consent.set(null)

    @Test
    fun repeatedCrashesAtStartOpenSafeMode() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val passedOn = mutableListOf<Throwable>()
        // Installed before onCreate so the handler the app sets up forwards to this one, and
        // passedOn counts each crash that gets through.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        // A start after the consent: the APM parts start as the in-app Remote Config defaults say.
        Consent.set(true)
        app.onCreate()
        StandInServer.await { ShadowLog.getLogsForTag("MiAPM.Disaster.Handler").isNotEmpty() } // it watches for crashes
        val crash = { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("at start")) }
        // Four crashes stay below the point at which the safe-mode screen opens.
        repeat(4) { crash() }
        assertNull(shadowOf(app).nextStartedActivity)
        crash()
        assertEquals(5, passedOn.size)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(SafeModeActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(SafeModeActivity::class.java, started).setup().get()
        assertEquals(app.getString(R.string.N1), activity.findViewById<TextView>(R.id.q5)!!.text.toString())
    }

    @Test
    fun aSecondDisasterReachesTheOpenSafeModeScreen() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val disaster = { message: String ->
            Intent(app, SafeModeActivity::class.java).putExtra("extra_disaster_info", DisasterInfo(1, "app", "crash", message, "", app.packageName, 0, 0))
        }
        val screen = Robolectric.buildActivity(SafeModeActivity::class.java, disaster("first")).setup()
        screen.newIntent(disaster("second"))
        val handled = ShadowLog.getLogsForTag("SafeModeActivity").filter { it.msg.startsWith("executedDisasterInfo") }
        // Each handled info is logged with its message between "message=" and the next comma, and
        // the list must keep the order first, second.
        assertEquals(listOf("first", "second"), handled.map { it.msg.substringAfter("message=").substringBefore(",") })
    }
}

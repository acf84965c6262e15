package com.fenririx.play.disaster

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.disaster.DisasterCatchPlugin
import app.disaster.DisasterConfig
import com.xiaomi.glgm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafeModeTest {
    @Test
    fun repeatedCrashesAtStartOpenSafeMode() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val passedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        // The configuration MainApplication builds.
        val config = DisasterConfig.Builder().apply {
            setCrashEnabled(true); setNativeCrashEnabled(true); setAnrEnabled(true); setWindowSeconds(20L)
            setCallback(DefaultDisasterCatchComponent(app))
        }.build()
        DisasterCatchPlugin.getInstance().init(app, true, config)
        val crash = { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("at start")) }
        repeat(4) { crash() }
        assertNull(shadowOf(app).nextStartedActivity)
        crash()
        assertEquals(5, passedOn.size)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(SafeModeActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(SafeModeActivity::class.java, started).setup().get()
        assertEquals(app.getString(R.string.N1), activity.findViewById<TextView>(R.id.q5)!!.text.toString())
    }
}

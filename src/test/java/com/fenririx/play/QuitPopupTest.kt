package com.fenririx.play

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import app.privacy.PrivacyManager
import com.fenririx.play.appwidget.AddWidgetDialog
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.game.startFirebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuitPopupTest {
    @get:Rule val server = StandInServer()

    /** Back on the main screen offers the home-screen widget once; a tap on it closes it; the next Back leaves. */
    @Test
    fun backOffersTheWidgetOnce() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = RuntimeEnvironment.getApplication()
        PrivacyManager.getInstance().agreePrivacy()
        startFirebase(app)
        // A launcher that pins widgets (the app asks once a process, so before it starts) and the
        // switch a Remote Config fetch would bring (the stand-in has no backend).
        shadowOf(AppWidgetUtil.getAppWidgetManager()).setRequestPinAppWidgetSupported(true)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.miui.home"; versionCode = 42170000 })
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("widget_home_popup" to true))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen records the widgets placed (bit 0: synced) once its config loads.
        StandInServer.await { AppWidgetUtil.isWidgetEnabled(null) }

        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup is AddWidgetDialog && popup.isShowing && !main.isFinishing)
        popup.requireViewById<View>(R.id.R7).performClick()
        assertFalse(popup.isShowing)

        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

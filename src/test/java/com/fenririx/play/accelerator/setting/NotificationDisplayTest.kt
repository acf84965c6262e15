/*
 * Checks that NotificationDisplayFragment shows its floating-window switch when Remote Config
 * holds only in-app defaults. Firebase is initialised and a fetch started first. The fragment is
 * then added to a plain FragmentActivity with commitNow, so its views exist before the visibility
 * check.
 */
package com.fenririx.play.accelerator.setting

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.miui.AppContextHolder
import com.fenririx.play.firebase.RemoteConfig
import com.google.firebase.FirebaseApp
import com.xiaomi.glgm.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationDisplayTest {
    @Test
    fun theFloatingBubbleSwitchShowsWithTheInAppDefaults() {
        // Settings are reached after the consent, which starts Firebase and Remote Config (its fetch fails here).
        FirebaseApp.initializeApp(AppContextHolder.getContext())
        RemoteConfig.fetchConfig()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Setting the theme before the fragment is added lets its views inflate with that theme.
        activity.setTheme(R.style.StartTheme)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NotificationDisplayFragment()).commitNow()
        assertTrue(activity.requireViewById<View>(R.id.sw_float_window).isShown)
    }
}

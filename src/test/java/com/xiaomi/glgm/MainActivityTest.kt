package com.xiaomi.glgm

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import config.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PrefUtils

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun startsFromAnExplicitIntentOnItsHomePage() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefUtils.putBoolean("key_must_have_page_showed", true, PrefUtils.Scope.EVERY_LUNCH)
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        StandInServer.await { activity.homeFragment?.isAdded == true }
        assertTrue(activity.homeFragment.isAdded && !activity.isFinishing)
    }
}

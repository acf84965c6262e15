/*
 * Checks that handleClick on an ad whose link uses the mimarket scheme returns true and starts an
 * activity in the package the test names, read from the application's queue of started activities.
 */
package com.fenririx.play.ad.miAds

import android.app.Application
import app.miui.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdTrackHelperTest {
    @Test
    fun aClickOnAMiStoreLinkOpensTheMiStore() {
        val ad = MiAdInfo(1, "Ad", "", "1.536.4.1", null, 1, "mimarket://details?id=com.example", "", "com.example", "", listOf(), listOf(), null, null)
        assertTrue(AdTrackHelper.handleClick(ad))
        assertEquals("com.xiaomi.mipicks", shadowOf(AppContextHolder.getContext() as Application).nextStartedActivity.`package`)
    }
}

/*
 * Checks that the provider for the splashAd authority puts splash_ad_enable in the cursor extras
 * according to the current consent, only for the splashEnable path; any other path answers false.
 * Consent is reset to null afterwards so it does not carry over.
 */
package com.fenririx.play.ad

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.privacy.Consent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemAdContentProviderTest {
    @After
    fun clearConsent() = Consent.set(null)

    @Test
    fun theSplashAdSwitchFollowsConsent() {
        Robolectric.setupContentProvider(SystemAdContentProvider::class.java, "com.xiaomi.glgm.splashAd")
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        // Builds the URI from the path and reads the boolean from the cursor's extras; the !!
        // makes a null cursor fail the test.
        val switch = { path: String -> resolver.query(Uri.parse("content://com.xiaomi.glgm.splashAd/$path"), null, null, null, null)!!.extras.getBoolean("splash_ad_enable") }

        Consent.set(false)
        assertEquals(false, switch("splashEnable"))
        Consent.set(true)
        assertEquals(true, switch("splashEnable"))
        assertEquals(false, switch("other"))
    }
}

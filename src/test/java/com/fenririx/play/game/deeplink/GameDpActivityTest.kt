/*
 * Robolectric test that a funmax game.detail link resolves to GameDpActivity. For a user who has
 * not yet consented, the activity holds back the game page until a view in the latest dialog is
 * clicked. GameDetailFragment then loads the link's url parameter in its WebView.
 */
package com.fenririx.play.game.deeplink

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.game.GameDetailFragment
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

@RunWith(RobolectricTestRunner::class)
class GameDpActivityTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun aGameLinkAsksANewUserForConsentThenOpensTheGamePage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        // The game url starts with the host stored under server_config. If that key is missing,
        // Kotlin concatenation puts the text null in front of the path.
        val url = app.getSharedPreferences("server_config", 0).getString("host", null) + "/play/g01.html"
        // Uri.encode keeps the url's own colon, slashes and query inside the url parameter instead
        // of splitting the outer link.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("funmax://game.detail?gameId=g01&miref=push&url=" + Uri.encode(url)))
        // The system finds the page by the link (a browser adds BROWSABLE).
        assertEquals(GameDpActivity::class.java.name, Intent(link).addCategory(Intent.CATEGORY_BROWSABLE).resolveActivity(app.packageManager)?.className)
        // The explicit class lets Robolectric build GameDpActivity directly; the resolution check
        // above has already covered the implicit form.
        val page = Robolectric.buildActivity(GameDpActivity::class.java, link.setClass(app, GameDpActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = page.supportFragmentManager.findFragmentById(R.id.a1) as NavHostFragment
        assertTrue(host.childFragmentManager.fragments.none { it is GameDetailFragment })

        // Until this click no GameDetailFragment exists in the nav host, as the assertion above
        // checked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.s5)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.childFragmentManager.fragments.single() as GameDetailFragment
        StandInServer.await { shadowOf(fragment.webView).lastLoadedUrl != null }
        // The loaded url has extra query text starting at ?miref appended, which is cut off before
        // comparing with the link's url.
        assertEquals(url, shadowOf(fragment.webView).lastLoadedUrl!!.substringBefore("?miref"))
    }
}

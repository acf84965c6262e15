/*
 * Checks two things about WebViewActivity. It shows the title passed in its intent, and its
 * WebView carries a JavaScript interface named funmax whose navigateToMultiPlayerGame starts
 * MainActivity on the interactive tab. The WebviewFragment is found as the only child of the
 * NavHostFragment. The shadow WebView exposes the interfaces added to it.
 */
package com.fenririx.play

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.game.WebJavascriptInterface
import com.xiaomi.glgm.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    @Test
    fun aWebPageLoadsWithTheBridgeWhoseLinksLeadBackIntoTheApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = Intent(app, WebViewActivity::class.java).putExtra("EXTRA_URL", "https://example.com/task.html").putExtra("EXTRA_TITLE", "Tasks")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val host = page.supportFragmentManager.findFragmentById(R.id.x8) as NavHostFragment
        // single() fails if the nav host holds anything but that one fragment.
        val web = shadowOf((host.childFragmentManager.fragments.single() as WebviewFragment).webView)
        assertEquals("Tasks", page.findViewById<TextView>(R.id.W7)!!.text.toString())

        (web.getJavascriptInterface("funmax") as WebJavascriptInterface).navigateToMultiPlayerGame()
        // Draining the main looper runs anything the bridge call posted there before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The target tab travels in the data URI as tab=interactive, not as an extra.
        assertEquals("funmax://com.fenririx.play/home?tab=interactive", next.dataString)
    }
}

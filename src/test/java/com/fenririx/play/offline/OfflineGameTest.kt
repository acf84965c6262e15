package com.fenririx.play.offline

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.MainActivity
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.game.GameDetailFragment
import com.fenririx.play.game.intercept
import com.fenririx.play.game.startFirebase
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfflineGameTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun offlineTheToolsTabListsTheAssetGameAndItsPageServesTheUnpackedFiles() {
        // Frames come with the clock, as on a device (an endless animation draws one each 16 ms).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // No network: no server answers, and the device reports no connection.
        app.getSharedPreferences("server_config", Context.MODE_PRIVATE).edit().putString("host", "http://127.0.0.1:1").commit()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        startFirebase(app)
        // The home tab unpacks the asset games; its feed fails, and the empty view's offline-games
        // entry leads to the tools tab, which lists them. Views are laid out with the frames, so the clock moves.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var entry: View? = null
        StandInServer.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); entry = main.window.decorView.shown(R.id.h4); entry != null }
        entry!!.performClick()
        var rows: RecyclerView? = null
        StandInServer.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); rows = main.findViewById<RecyclerView>(R.id.L4)?.takeIf { it.childCount > 0 }; rows != null }
        val row = rows!!.getChildAt(0)
        assertEquals("Tapper", row.requireViewById<TextView>(R.id.b5).text.toString())
        // Its title and game names read on the tab's white.
        assertTrue(listOf((rows!!.parent as View).requireViewById<TextView>(R.id.d5), row.requireViewById(R.id.b5)).all { ColorUtils.calculateContrast(it.currentTextColor, Color.WHITE) >= 4.5 })

        // A tap opens the game page, which loads the game from the unpacked folder.
        row.performClick()
        val page = Robolectric.buildActivity(GameDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val fragment = (page.supportFragmentManager.findFragmentById(R.id.a1) as NavHostFragment).childFragmentManager.fragments.single() as GameDetailFragment
        StandInServer.await { shadowOf(fragment.webView).lastLoadedUrl != null }
        val url = shadowOf(fragment.webView).lastLoadedUrl!!
        assertTrue(url, url.startsWith("https://offline.invalid/index.html"))
        val response = fragment.intercept(Uri.parse(url))
        assertEquals("text/html", response!!.mimeType)
        assertTrue(response.data.bufferedReader().readText().contains("<title>Tapper</title>"))
    }

    private fun View.shown(id: Int): View? =
        if (this.id == id && this !is ViewStub && isShown) this else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.shown(id) }
}

package com.fenririx.play.game

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.game.cdnCache.CdnCacheRepository
import com.fenririx.play.game.cdnCache.CdnZipHelper
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GamePageTest {
    @get:Rule
    val server = StandInServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theGamePageLoadsAGameFromTheServerAndServesItsCachedZip() {
        val game = serverGame("g01")
        // The feed caches the CDN zip of the games it shows.
        CdnZipHelper.saveCache("g01", game.cdnZipAcc!!)
        StandInServer.await { CdnCacheRepository.queryByGameId(app, "g01") != null }
        val fragment = openPage(game)

        assertEquals(game.url, loadedUrl(fragment))
        val script = Uri.parse(game.url!!.replace("g01.html", "g01.js"))
        val response = fragment.intercept(script)
        assertEquals("application/javascript", response!!.mimeType)
        assertEquals("window.cached = 'g01';", response.data.bufferedReader().readText())
    }

    @Test
    fun leavingAGameOffersARecommendedOneToPlayOrQuit() {
        val fragment = openPage(serverGame("g01"))
        val page = fragment.requireActivity()
        val model = fragment.gameDetailViewModel
        // The server recommends a random game; this one or an instant one (it would leave the page) is asked again.
        StandInServer.await { model.popupGame?.takeIf { it.instantInfo != null || it.gameId == "g01" }?.let { model.popupGame = null; model.updatePopGame() }; model.popupGame != null }
        val next = model.popupGame!!

        // Back, with no page to go back to, shows the popup; play opens its game here.
        page.onBackPressedDispatcher.onBackPressed()
        assertEquals(next.title, popup(fragment).findViewById<TextView>(R.id.b5)!!.text.toString())
        // It plays the game's clip: the cover goes once the player has started.
        val cover = popup(fragment).findViewById<View>(R.id.S1)!!
        for (i in 0 until 1000) {
            if (!cover.isShown) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertFalse(cover.isShown)
        popup(fragment).findViewById<View>(R.id.H6)!!.performClick()
        StandInServer.await { loadedUrl(fragment) == next.url }
        assertEquals(next.url, loadedUrl(fragment))

        // The more-options sheet: its four options, and the game left is in the history.
        val sheetFragment = openSheet(fragment)
        val sheet = sheetFragment.requireView()
        assertEquals(listOf("Favourite", "Report", "Shortcut", "Share"), labels(sheet.findViewById(R.id.K4)!!, R.id.G5))
        // The labels read on the white sheet.
        val options = sheet.findViewById<RecyclerView>(R.id.K4)!!
        assertTrue((0 until options.childCount).all { ColorUtils.calculateContrast(options.getChildAt(it).findViewById<TextView>(R.id.G5)!!.currentTextColor, Color.WHITE) >= 4.5 })
        StandInServer.await { sheet.findViewById<RecyclerView>(R.id.G4)!!.adapter != null }
        assertEquals(1, sheet.findViewById<RecyclerView>(R.id.G4)!!.adapter!!.itemCount)
        // So do the lists' titles, "Nothing here yet" (no favourites) and the played game's name.
        val history = sheet.findViewById<RecyclerView>(R.id.G4)!!
        StandInServer.await { history.childCount > 0 }
        val texts = listOf(sheet.findViewById<ViewGroup>(R.id.z3)!!.getChildAt(0), sheet.findViewById<ViewGroup>(R.id.B3)!!.getChildAt(0), sheet.findViewById(R.id.Y5), history.getChildAt(0).findViewById(R.id.G5))
        assertTrue(texts.all { ColorUtils.calculateContrast((it as TextView).currentTextColor, Color.WHITE) >= 4.5 })
        sheetFragment.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()

        // Back again, once the next recommendation is in, then quit closes the page.
        StandInServer.await { model.popupGame != null }
        Thread.sleep(500)
        page.onBackPressedDispatcher.onBackPressed()
        popup(fragment).findViewById<View>(R.id.M6)!!.performClick()
        assertTrue(page.isFinishing)
    }

    /** Report in the options sheet asks for a reason: Submit is off until one is picked. */
    @Test
    fun aReportNeedsAReasonBeforeItCanBeSent() {
        val fragment = openPage(serverGame("g01"))
        val options = openSheet(fragment).requireView().findViewById<RecyclerView>(R.id.K4)!!
        Thread.sleep(500) // clicks closer than 500 ms apart are dropped
        options.getChildAt(labels(options, R.id.G5).indexOf("Report")).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.parentFragmentManager.fragments.filterIsInstance<FeedbackDialogFragment>().single().dialog as AlertDialog
        val reasons = dialog.findViewById<RecyclerView>(R.id.h5)!!
        assertEquals(listOf("Too many ads", "The game takes too long to load", "The game does not work"), labels(reasons, R.id.a8))
        val submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(submit.isEnabled)
        reasons.getChildAt(0).performClick()
        assertTrue(submit.isEnabled)
    }

    /** Taps the page's floating menu; returns the more-options sheet it opens. */
    private fun openSheet(fragment: GameDetailFragment): GameMoreDialogFragment {
        Thread.sleep(500) // clicks closer than 500 ms apart are dropped (a back press of the test before counts)
        fragment.requireView().findViewById<View>(R.id.R2)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.parentFragmentManager.fragments.filterIsInstance<GameMoreDialogFragment>().single()
    }

    private fun labels(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

    private fun openPage(game: GameItem): GameDetailFragment {
        val fragment = openGamePage(app, game) as GameDetailFragment
        StandInServer.await { shadowOf(fragment.webView).lastLoadedUrl != null }
        return fragment
    }

    private fun loadedUrl(fragment: GameDetailFragment) =
        shadowOf(fragment.webView).lastLoadedUrl?.substringBefore("&miref")?.substringBefore("?miref")

    private fun popup(fragment: GameDetailFragment): View {
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.parentFragmentManager.fragments.filterIsInstance<GameBackDialogFragment>().single().requireView()
    }
}

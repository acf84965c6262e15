package com.fenririx.play.game

import android.app.Application
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.data.DataLoader
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.cdnCache.CdnCacheRepository
import com.fenririx.play.game.cdnCache.CdnZipHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.firebase.FirebaseApp
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamePageTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun theGamePageLoadsAGameFromTheServerAndServesItsCachedZip() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        FirebaseApp.initializeApp(app)
        RemoteConfig.fetchConfig()
        var game: GameItem? = null
        GameDetailLoader().load("g01", null, object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(data: List<GameItem>?) { game = data?.first() }
            override fun onError(throwable: ResponseThrowable?) {}
        })
        StandInServer.await { game != null }
        // The feed caches the CDN zip of the games it shows.
        CdnZipHelper.saveCache("g01", game!!.cdnZipAcc!!)
        StandInServer.await { CdnCacheRepository.queryByGameId(app, "g01") != null }

        val list = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        GameLauncher.launchGame(list, game, ShareViewModel())
        val page = Robolectric.buildActivity(GameDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val host = page.supportFragmentManager.findFragmentById(R.id.a1) as NavHostFragment
        val fragment = host.childFragmentManager.fragments.single() as GameDetailFragment
        StandInServer.await { shadowOf(fragment.webView).lastLoadedUrl != null }

        assertEquals(game!!.url, shadowOf(fragment.webView).lastLoadedUrl!!.substringBefore("&miref").substringBefore("?miref"))
        val script = Uri.parse(game!!.url!!.replace("g01.html", "g01.js"))
        val response = shadowOf(fragment.webView).webViewClient.shouldInterceptRequest(fragment.webView, object : WebResourceRequest {
            override fun getUrl() = script
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals("application/javascript", response!!.mimeType)
        assertEquals("window.cached = 'g01';", response.data.bufferedReader().readText())

        // The floating menu opens the more-options sheet with its four options.
        fragment.requireView().findViewById<View>(R.id.R2)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = host.childFragmentManager.fragments.filterIsInstance<GameMoreDialogFragment>().single().requireView()
        assertEquals(4, sheet.findViewById<RecyclerView>(R.id.K4)!!.adapter!!.itemCount)
    }
}

package com.fenririx.play.game

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Process
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.data.DataLoader
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.base.BaseDataBindingApplication
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.SessionLifecycleService
import com.xiaomi.glgm.R
import config.StandInServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Loads game [id] from the stand-in server through the app's loader and waits for it. */
fun serverGame(id: String): GameItem {
    var game: GameItem? = null
    GameDetailLoader().load(id, null, object : DataLoader.LoadCallback<GameItem> {
        override fun onSuccess(data: List<GameItem>?) { game = data?.first() }
        override fun onError(throwable: ResponseThrowable?) {}
    })
    StandInServer.await { game != null }
    return game!!
}

/**
 * Starts Firebase as the app does after consent. The host connects a bound service with a null
 * binder unless told which one: Firebase's sessions client then throws on a background thread, and
 * Crashlytics' handler ends the JVM. The client gets the binder of its own service.
 */
fun startFirebase(app: Application) {
    val intent = Intent(app, SessionLifecycleService::class.java).setAction(Process.myPid().toString()).setPackage(app.packageName)
    val binder = Robolectric.buildService(SessionLifecycleService::class.java, intent).create().get().onBind(intent)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
    FirebaseApp.initializeApp(app)
}

/** Opens [game] as a tap in a list does (the host has the system WebView) and returns its page's fragment. */
fun openGamePage(app: Application, game: GameItem): Fragment {
    shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
    startFirebase(app)
    RemoteConfig.fetchConfig()
    val list = Robolectric.buildActivity(Activity::class.java).setup().get()
    GameLauncher.launchGame(list, game, ViewModelProvider(app as BaseDataBindingApplication)[ShareViewModel::class.java])
    val page = Robolectric.buildActivity(GameDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    return (page.supportFragmentManager.findFragmentById(R.id.a1) as NavHostFragment).childFragmentManager.fragments.single()
}

/** What the game page's WebView client answers for a GET of [url]. */
fun GameDetailFragment.intercept(url: Uri): WebResourceResponse? =
    shadowOf(webView).webViewClient.shouldInterceptRequest(webView, object : WebResourceRequest {
        override fun getUrl() = url
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

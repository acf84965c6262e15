package com.fenririx.play.game

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.data.DataLoader
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.SessionLifecycleService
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

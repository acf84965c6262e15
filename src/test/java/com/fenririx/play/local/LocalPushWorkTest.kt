/*
 * runWorker builds WorkerParameters by hand, using one single-thread executor for both background
 * and task work and updaters that complete at once. It then calls LocalPushWork.doWork on a new
 * thread and waits for the result. notifications() reads every notification posted through the
 * shadowed NotificationManager. With consent, the worker posts the server's push, and a second run
 * within the interval posts nothing. A tap on the push leads through IntentRouter to the game
 * page. Without consent, the worker still returns success but posts nothing.
 */
package com.fenririx.play.local

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.privacy.Consent
import com.fenririx.play.IntentRouter
import com.fenririx.play.game.GameDetailActivity
import com.google.common.util.concurrent.Futures
import com.google.firebase.FirebaseApp
import config.StandInServer
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/** Runs the periodic worker off the main thread, as WorkManager does, while the main looper delivers the answers. */
internal fun runWorker(): ListenableWorker.Result {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val executor = Executors.newSingleThreadExecutor()
    val none = Futures.immediateVoidFuture()
    // The WorkerFactory returns null because the worker is built directly below and never through
    // the factory.
    val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
        executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), object : WorkerFactory() {
            override fun createWorker(c: Context, name: String, p: WorkerParameters) = null
        }, ProgressUpdater { _, _, _ -> none }, ForegroundUpdater { _, _, _ -> none })
    var result: ListenableWorker.Result? = null
    // result is written from the new thread and read here once await sees it set.
    thread { result = LocalPushWork(context, params).doWork() }
    StandInServer.await { result != null }
    return result!!
}

/**
 * Reads through Robolectric's shadow of the system NotificationManager, so it lists every
 * notification posted during the current test.
 */
internal fun notifications(): List<Notification> =
    shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)).allNotifications

@RunWith(RobolectricTestRunner::class)
class LocalPushWorkTest {
    @get:Rule
    val server = StandInServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun clearConsent() = Consent.set(null)

    @Test
    fun thePeriodicWorkPostsTheServersPushInTheBackground() {
        // The daily rules read "today" from the framework's clock; it is set to the wall clock the app's times use.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        Consent.set(true)
        FirebaseApp.initializeApp(context)

        assertEquals(ListenableWorker.Result.success(), runWorker())
        // The post may land after doWork has returned, so the test waits for it rather than
        // counting at once.
        StandInServer.await { notifications().isNotEmpty() }

        val push = notifications().single()
        assertEquals("Your daily games", push.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("default_notification_channel_fcm", push.channelId)

        // The next run falls within the config's interval between pushes: nothing more is posted.
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(1, notifications().size)

        // A tap starts the main screen with the push's intent, which its router opens: the game's page.
        val main = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The PendingIntent's saved intent is passed as the launch intent; the router is then
        // expected to start the next activity from main.
        IntentRouter.handleLaunchIntent(main, shadowOf(push.contentIntent).savedIntent, null)
        val page = shadowOf(main).nextStartedActivity
        // The started intent is resolved through the package manager, so the check holds whether
        // the intent names the activity or carries only a URI.
        assertEquals(GameDetailActivity::class.java.name, context.packageManager.resolveActivity(page, 0)?.activityInfo?.name)
        // The game id travels as the gameId query parameter of the intent's data.
        assertEquals("g13", page.data?.getQueryParameter("gameId"))
    }

    @Test
    fun nothingIsPostedWithoutConsent() {
        Consent.set(false)

        // Even without consent the worker reports success; the test's real check is that nothing
        // was posted.
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(0, notifications().size)
    }
}

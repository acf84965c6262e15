package com.fenririx.play.instant

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.ProgressBar
import androidx.test.core.app.ApplicationProvider
import app.privacy.PrivacyManager
import com.fenririx.FileHashUtils
import com.fenririx.play.ShareViewModel
import com.fenririx.play.game.serverGame
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.startFirebase
import com.xiaomi.downloader.service.DownloadService
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InstantApkInstallTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun anInstantGamesApkIsDownloadedCheckedAndHandedToTheInstaller() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val game = serverGame("g05")
        ShadowStatFs.registerStats(File(InstantInstallManager.getInstantDirPath()), 100_000, 100_000, 100_000)
        // Consent starts Firebase, whose sessions client needs its service's binder (the download takes seconds).
        startFirebase(app)
        PrivacyManager.getInstance().agreePrivacy()
        // The device has the system installer, and nothing that opens the game's instant link yet.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val installer = ComponentName("com.android.packageinstaller", "InstallStart")
        shadowOf(app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(app.packageManager).addIntentFilterForActivity(installer,
            IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive").apply { addDataScheme("content"); addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app).checkActivities(true)

        // A click on the game in a list of the app launches it by its kind.
        val list = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        GameLauncher.launchGame(list, game, ShareViewModel())
        val activity = Robolectric.buildActivity(InstantGameActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val downloader = Robolectric.buildService(DownloadService::class.java).create().get()
        var install: Intent? = null
        StandInServer.await {
            shadowOf(app).nextStartedService?.let { downloader.onStartCommand(it, 0, 1) }
            install = shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.type != null } ?: install
            install != null
        }

        // The system installer gets the APK through the app's file provider, after its md5 was checked.
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // In the app's own task, so its result (and the game's launch) comes when the installer closes.
        assertEquals(0, install!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("com.xiaomi.glgm.fileProvider", install!!.data!!.authority)
        val apk = InstantInstallManager.getApkFile(game.instantInfo!!)
        assertEquals("/instant/${apk.name}", install!!.data!!.path)
        assertEquals(game.instantInfo!!.insMd5, FileHashUtils.md5(apk))
        // The page's bar shows the whole download (95 of 100; the install takes the rest).
        assertEquals(95, activity.requireViewById<ProgressBar>(R.id.T3).progress)
    }
}

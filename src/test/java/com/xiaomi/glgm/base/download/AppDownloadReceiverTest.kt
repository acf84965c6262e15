/*
 * Sends DOWNLOAD_INSTALL_RESULT broadcasts for package a.b after AppStatusChecker has been asked
 * to download it, then reads the status the checker reports. A progress extra of 40 keeps the game
 * at STATUS_DOWNLOADING. Once the package manager lists a.b, an errorCode broadcast moves it to
 * STATUS_INSTALLED. Progress 100 on its own shows STATUS_INSTALLING. Each broadcast reaches the
 * receiver only after the main looper is idled.
 */
package com.xiaomi.glgm.base.download

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppStatusChecker

@RunWith(RobolectricTestRunner::class)
class AppDownloadReceiverTest {
    @Test
    fun theStoresInstallResultsMoveAWatchedGameFromDownloadingToInstalled() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        app.initApp() // as MainApplication does once consent is given
        val checker = app.componentManager.get(AppStatusChecker::class.java) as AppStatusChecker
        checker.downloadGame("a.b", null, "test") // an install button's tap
        val result = Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT").putExtra("packageName", "a.b")
        // Intent(result) copies the base intent, so each broadcast gets its own extras on top of
        // the shared packageName.
        app.sendBroadcast(Intent(result).putExtra("progress", 40))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppStatusChecker.STATUS_DOWNLOADING, checker.getAppStatus("a.b", 1))
        // The package is installed before the errorCode 2 result, so it is present when that
        // broadcast arrives.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "a.b" })
        app.sendBroadcast(Intent(result).putExtra("errorCode", 2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppStatusChecker.STATUS_INSTALLED, checker.getAppStatus("a.b", 0))
    }

    @Test
    fun aGameWhoseDownloadEndedShowsAsInstallingWhileTheStoreInstallsIt() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        app.initApp()
        val checker = app.componentManager.get(AppStatusChecker::class.java) as AppStatusChecker
        checker.downloadGame("a.b", null, "test")
        // Progress 100 with the package not yet installed is the state between the end of the
        // download and the install.
        app.sendBroadcast(Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT").putExtra("packageName", "a.b").putExtra("progress", 100))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppStatusChecker.STATUS_INSTALLING, checker.getAppStatus("a.b", 1))
    }
}

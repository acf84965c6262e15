/*
 * Checks that GameApkInfo's status follows the package manager: normal before the package is
 * installed, and installed after Robolectric's shadow installs it.
 */
package com.fenririx.play.home

import android.content.Context
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import app.miui.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameApkInfoTest {
    @Test
    fun installStatusFollowsThePackageManager() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.appContext = context
        val info = GameApkInfo("com.example.game", 1)
        info.refreshInstallStatus()
        assertEquals(AppStatus.STATUS_NORMAL, info.status)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.game" })
        // The status is refreshed again after the install, so the check does not depend on info
        // noticing the change by itself.
        info.refreshInstallStatus()
        assertEquals(true, info.isInstalled)
    }
}

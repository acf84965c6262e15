/*
 * Checks that PackageFilter forgets a game removed after start-up. a.b is installed before initApp
 * so the start-up scan finds it, and the test waits for it to appear in the installed set. The
 * test then deletes a.b, sends ACTION_PACKAGE_REMOVED with a package: URI and expects isInstalled
 * to be false.
 */
package com.xiaomi.glgm.data

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.BaseApplication
import config.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PackageFilter

@RunWith(RobolectricTestRunner::class)
class MyPackageMonitorTest {
    @Test
    fun aGameUninstalledAfterStartCountsAsNotInstalled() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "a.b"; applicationInfo = ApplicationInfo().apply { packageName = "a.b" } })
        app.initApp() // as MainApplication does once consent is given; it reads the installed packages
        StandInServer.await { "a.b" in PackageFilter.getInstance().installed }
        // The package is deleted before the broadcast, so any recheck against the package manager
        // also finds it gone.
        shadowOf(app.packageManager).deletePackage("a.b")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:a.b")))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(PackageFilter.getInstance().isInstalled("a.b"))
    }
}

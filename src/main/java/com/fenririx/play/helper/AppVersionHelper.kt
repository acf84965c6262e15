/*
 * Looks up an installed package's version code; -1 means the package is missing or the lookup
 * threw, and -2 means it is installed but disabled.
 */
package com.fenririx.play.helper

import android.content.pm.PackageInfo
import app.miui.AppContextHolder
import com.fenririx.Logger

object AppVersionHelper {

    fun getVersionCode(packageName: String): Long {
        return try {
            val packageInfo: PackageInfo? = AppContextHolder.get().packageManager.getPackageInfo(packageName, 0)
            packageInfo?.let { pkg ->
                if (pkg.applicationInfo?.enabled == true) {
                    // Android P added the long version code; older releases only expose the int
                    // field.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        pkg.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        pkg.versionCode.toLong()
                    }
                } else -2L
            } ?: -1L
        } catch (e: Exception) {
            Logger.error("AppInfoUtils", "Fail to get version code", e)
            -1L
        }
    }
}

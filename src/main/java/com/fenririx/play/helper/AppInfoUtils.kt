/*
 * Looks up a package's installed version code through the app-wide context's package manager.
 * Negative results stand for failure instead of throwing.
 */
package com.fenririx.play.helper

import android.os.Build
import com.fenririx.Logger

object AppInfoUtils {

    fun getVersionCode(packageName: String): Long {
        var versionCode = -1L
        try {
            val packageManager = app.miui.AppContextHolder.context.packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0) ?: return versionCode
            val appInfo = packageInfo.applicationInfo
            // A missing or disabled application gives -2. This keeps it apart from -1, which means
            // the lookup returned null or threw, for example when the package is not installed.
            versionCode = if (appInfo != null && appInfo.enabled) {
                // On API 28 and later the long version code is read, and older releases widen the
                // int one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
            } else {
                -2L
            }
        } catch (e: Exception) {
            Logger.error("AppInfoUtils", "Fail to get version code", e)
        }
        return versionCode
    }

}

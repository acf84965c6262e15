/*
 * Companion-level helpers that decide whether a game is present as an instant app or as a regular
 * installed package, and that locate its downloaded APK. isFormalInstalled queries PackageManager
 * and records the outcome per gameUid in the shared installStatusMap. isInstantInstalled calls it
 * first and then reads that map. APK files live in an "instant" folder under the app's external
 * files directory and are named by the package's MD5 field.
 */
package com.fenririx.play.instant

import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.helper.InstallationStatus
import com.fenririx.play.instant.entity.InstantInfo
import reflect.ReflectUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap

abstract class InstantInstallManager {
    companion object {
        private val TAG = InstantInstallManager::class.java.simpleName
        /**
         * Keyed by gameUid and concurrent, because several callers may read and write install
         * status; only isFormalInstalled writes to it here.
         */
        val installStatusMap = ConcurrentHashMap<String, InstallationStatus>()
        /**
         * The directory path is built once on first use and then reused for the life of the
         * process.
         */
        private val instantDirLazy = lazy { buildInstantDirPath() }

        private fun buildInstantDirPath(): String {
            return AppContextHolder.getContext().getExternalFilesDir(null)?.absolutePath + "/instant"
        }

        fun getInstantDirPath(): String {
            return instantDirLazy.value
        }

        /**
         * For example, an insMd5 of "abc" gives "<instant dir>/abc.apk".
         */
        fun getApkFile(instantInfo: InstantInfo): File {
            return File(getInstantDirPath() + "/" + instantInfo.insMd5 + ".apk")
        }

        /**
         * 判断是否已经安装
         * 1.先判断是否已经安装了 正式 包 且比 即时游戏的版本要高
         * 2.判断是否已经安装了 即时包
         * @param instantInfo model
         * @return true 已安装
         */
        fun isInstantInstalled(instantInfo: InstantInfo): Boolean {
            // This call refreshes the map entry read below. With no insVersion, only a stale
            // instantInstalled entry is dropped.
            val isFormalInstalled = isFormalInstalled(instantInfo)
            // Returns true only when the regular package check fails and the refreshed entry is
            // instantInstalled.
            if (!isFormalInstalled) {
                installStatusMap[instantInfo.gameUid]?.let {
                    if (it == InstallationStatus.instantInstalled) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 判断是否安装了 正式 包 且比 即时游戏的版本要高
         * @param instantInfo model
         * @return true 已安装
         */
        fun isFormalInstalled(instantInfo: InstantInfo): Boolean {
            var isInstall: Boolean
            // The instant app check runs first, so an installed instant app always counts as not
            // formally installed.
            if (isInstantApp2(instantInfo.packageName)) {
                installStatusMap[instantInfo.gameUid] = InstallationStatus.instantInstalled
                isInstall = false
            } else if (instantInfo.insVersion != null) {
                try {
                    // Throws when the package is not installed; the catch below then records
                    // unInstalled.
                    val packageInfo =
                        AppContextHolder.getContext().packageManager.getPackageInfo(instantInfo.packageName, 0)
                    // Two fixed package and version pairs are treated as instant installs,
                    // whatever insVersion says.
                    if (instantInfo.packageName == "com.soulcompany.bubbleshooter.relaxing"
                        && (packageInfo.versionCode == 10003 || packageInfo.versionCode == 10002)
                    ) {
                        installStatusMap[instantInfo.gameUid] = InstallationStatus.instantInstalled
                        isInstall = false
                    } else if (instantInfo.packageName == "com.logame.puzzle.lastbullet" && packageInfo.versionCode == 35) {
                        installStatusMap[instantInfo.gameUid] = InstallationStatus.instantInstalled
                        isInstall = false
                    } else if (packageInfo != null
                        && packageInfo.applicationInfo != null
                        && packageInfo.versionCode > instantInfo.insVersion!!
                    ) {
                        installStatusMap[instantInfo.gameUid] = InstallationStatus.formalInstalled
                        isInstall = true
                    } else {
                        installStatusMap[instantInfo.gameUid] = InstallationStatus.unInstalled
                        isInstall = false
                    }
                } catch (e: Exception) {
                    Logger.log(TAG, "isFormalAPKInstalled exception$e")
                    installStatusMap[instantInfo.gameUid] = InstallationStatus.unInstalled
                    isInstall = false
                }
            } else {
                // The two-argument remove deletes the entry only if it is currently
                // instantInstalled, so formalInstalled or unInstalled entries stay.
                installStatusMap.remove(instantInfo.gameUid, InstallationStatus.instantInstalled)
                isInstall = false
            }
            return isInstall
        }

        private fun isInstantApp2(packageName: String): Boolean {
            if (TextUtils.isEmpty(packageName)) {
                return false
            }
            try {
                // Throws for packages that are not installed, so the catch returns false and the
                // instant check runs only on installed packages.
                val applicationInfo: ApplicationInfo = AppContextHolder.getContext().packageManager
                    .getApplicationInfo(packageName, 0)
                // API 26 and above use PackageManager.isInstantApp; older versions call
                // ApplicationInfo's isInstantApp by reflection, and any non-Boolean result counts
                // as false.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppContextHolder.getContext().packageManager.isInstantApp(packageName)
                } else {
                    val isInstantApp = ReflectUtil.invokeMethod(applicationInfo, "isInstantApp", null, null)
                    if (isInstantApp is Boolean) {
                        return isInstantApp
                    }
                    false
                }
            } catch (e: Exception) {
                return false
            }
        }
    }
}

/*
 * Decides in the background whether any package from a remotely configured list is installed, and
 * caches that answer in PrefHelper. The check runs at most once per seven days, counted from the
 * last scan that had a non-empty target list. Work starts on a new IO coroutine and the call
 * returns at once, so callers read PrefHelper.containsTargetApks later instead of getting a
 * result. The target list comes from RemoteConfig as a JSON string array and the installed list
 * from PackageManager. Both helpers swallow errors and return null or an empty list instead.
 */
package com.fenririx.play.helper

import android.app.AlarmManager
import android.content.pm.PackageManager
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenririx.Logger
import com.fenririx.play.firebase.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ApkScanner {
    fun checkContainsTargetApk() {
        // 一周只扫描一次
        if (System.currentTimeMillis() - PrefHelper.lastScanApkTimestamp < AlarmManager.INTERVAL_DAY * 7) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            var containsTargetApk = false
            val targetApps = getTargetApps()
            if (!targetApps.isNullOrEmpty()) {
                val installedApps = getInstalledApps()
                for (targetApp in targetApps) {
                    if (installedApps.contains(targetApp)) {
                        containsTargetApk = true
                        Logger.log("ApkScanner", "get target apk: $targetApp")
                        break
                    }
                }
                PrefHelper.containsTargetApks = containsTargetApk
                PrefHelper.lastScanApkTimestamp = System.currentTimeMillis()
                Logger.log("ApkScanner", "is selected user: $containsTargetApk")
            } else {
                // With no target list, the flag is reset to false.
                PrefHelper.containsTargetApks = containsTargetApk
            }
        }
    }

    private fun getInstalledApps(): List<String> {
        val packageList = mutableListOf<String>()
        try {
            val pm: PackageManager? = AppContextHolder.getContext().packageManager
            // Flag 0 requests PackageInfo without extra fields, because only package names are
            // read.
            val packages = pm?.getInstalledPackages(0)
            packages?.let {
                for (packageInfo in it) {
                    packageList.add(packageInfo.packageName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.log("ApkScanner", "installed apps: $packageList")
        return packageList
    }

    private fun getTargetApps(): MutableList<String>? {
        var apps: MutableList<String>? = null
        try {
            val targetConfig = RemoteConfig.getTargetApp()
            apps = Gson().fromJson(targetConfig,
                object : TypeToken<MutableList<String>?>() {}.type
            )
            Logger.log("ApkScanner", "target apps: $apps")
        } catch (e: Exception) {
            Logger.log("ApkScanner", "get target apk failed")
            e.printStackTrace()
        }
        return apps
    }
}

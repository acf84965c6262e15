/*
 * Works out whether an instant-app entry's package is installed as a full app at a newer version
 * than the entry's, or as an instant app. It records each result in a process-wide status cache
 * keyed by the entry's id. isFormalAPKInstalled is the only method that writes to that cache.
 * isInstantInstalled calls it first and then reads the entry it has just written, so its answer
 * always reflects a fresh check. It also builds apk file paths under an "instant" folder in the
 * app's external files directory.
 */
package com.fenririx.play.instant

import android.os.Build
import android.text.TextUtils
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.helper.InstallationStatus
import com.fenririx.play.instant.entity.InstantInfo
import reflect.ReflectUtil as ReflectionUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Resolved once, on first access, and reused for the rest of the process.
 */
private val apkRootPath: String by lazy {
    val path = AppContextHolder.getAppContext().getExternalFilesDir(null)?.absolutePath + "/instant"
    path
}
/**
 * getStatusCache hands out this same map, so callers see every write made here; ConcurrentHashMap
 * allows concurrent reads and writes.
 */
private val statusCache = ConcurrentHashMap<String, InstallationStatus>()
private val className = InstantUtils::class.java.simpleName

abstract class InstantUtils {
  companion object {
    fun getStatusCache():ConcurrentHashMap<String, InstallationStatus> {
      return statusCache
    }

    /**
     * Returns false for a null or empty name and on any exception, including the
     * NameNotFoundException that getApplicationInfo throws for a package that is not installed. On
     * API 26 and above PackageManager answers directly; below that, isInstantApp is invoked on
     * ApplicationInfo by reflection, and any non-Boolean result counts as false.
     */
    private fun isInstantApp2(packageName: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) return false
        return try {
            val applicationInfo = AppContextHolder.getAppContext().packageManager.getApplicationInfo(
                packageName!!,
                0
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContextHolder.getAppContext().packageManager.isInstantApp(packageName)
            } else {
                // android 8.0一下用反射获取
                ReflectionUtils.invokeMethod(
                    applicationInfo, "isInstantApp",
                    null,
                    arrayOf<Any>()
                ) as? Boolean ?:  false
            }
        } catch (e: Exception) {
            false
        }

    }

    fun getApkFile(instantInfo: InstantInfo):File {
        // For example, fileName "abc" gives "<root>/instant/abc.apk".
        val file = File(apkRootPath + "/" + instantInfo.fileName() + ".apk")
        return file
    }
    fun getApkRootPath():String {
        return apkRootPath
    }

    /**
     * Outcomes are as follows. An instant app caches instantInstalled and returns false. A full
     * install with a higher versionCode caches formalInstalled and returns true. Any other
     * installed or missing package caches unInstalled and returns false.
     */
    fun isFormalAPKInstalled(instantInfo: InstantInfo): Boolean {
        val oldStatus = statusCache[instantInfo.id()]
        when(oldStatus) {
            InstallationStatus.formalInstalled -> {}
            InstallationStatus.unInstalled -> {}
            InstallationStatus.instantInstalled -> {}
            else -> {}
        }
        // With no versionCode the result is false and only a stale instantInstalled entry is
        // dropped from the cache.
        return if (!isInstantApp2(instantInfo.packageName())) {
            instantInfo.versionCode()?.let {
                try {
                    val formalApkPackageInfo = AppContextHolder.getAppContext().packageManager.getPackageInfo(instantInfo.packageName(), 0)
                    // For these two packages, the listed installed version codes count as instant
                    // installs, so the method caches instantInstalled and returns false before the
                    // version comparison.
                    if (instantInfo.packageName() == "com.soulcompany.bubbleshooter.relaxing") {
                        if (formalApkPackageInfo.versionCode == 10003 || formalApkPackageInfo.versionCode == 10002) {
                            statusCache[instantInfo.id()] = InstallationStatus.instantInstalled
                            return@let false
                        }
                    }
                    if (instantInfo.packageName() == "com.logame.puzzle.lastbullet") {
                        if (formalApkPackageInfo.versionCode == 35) {
                            statusCache[instantInfo.id()] = InstallationStatus.instantInstalled
                            return@let false
                        }
                    }
                    // The installed versionCode must be strictly greater than the entry's. With an
                    // entry version of 5, installed 5 gives unInstalled and installed 6 gives
                    // formalInstalled.
                    val isInstalled = null != formalApkPackageInfo
                            && null != formalApkPackageInfo.applicationInfo
                            && formalApkPackageInfo.versionCode > it
                    statusCache[instantInfo.id()] = when{
                        isInstalled -> InstallationStatus.formalInstalled
                        else -> InstallationStatus.unInstalled
                    }
                    isInstalled
                } catch (e: java.lang.Exception) {
                    // A package that is not installed lands here through getPackageInfo's
                    // NameNotFoundException and is cached as unInstalled.
                    Logger.log(className, "isFormalAPKInstalled exception" + e)
                    statusCache[instantInfo.id()] = InstallationStatus.unInstalled
                        false
                }
            } ?: run {
                // The two-argument remove deletes the entry only if it currently maps to
                // instantInstalled, so a formalInstalled or unInstalled entry is left as it is.
                statusCache.remove(instantInfo.id(), InstallationStatus.instantInstalled)
                false
            }
        } else {
            statusCache[instantInfo.id()] = InstallationStatus.instantInstalled
            false
        }
    }

    fun isInstantInstalled(instantInfo: InstantInfo): Boolean {
        // The call order matters: isFormalAPKInstalled runs first and refreshes the cache entry
        // that the second check then reads.
        return !isFormalAPKInstalled(instantInfo) && statusCache[instantInfo.id()] == InstallationStatus.instantInstalled
    }
  }
}

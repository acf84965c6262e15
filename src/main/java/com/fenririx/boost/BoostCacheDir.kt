/*
 * Resolves one shared cache directory for boost downloads and derives the zip and unzip paths for
 * the map and resource packages from it. ensureDiskCacheDir must run before getDownloadInfo: it
 * fills rootPath once by appending "/boost/" to the external cache path, or to the internal one
 * when external storage is removable and not mounted. Until then rootPath is empty and every
 * derived path is relative. The initialized flag lets later calls return the stored result without
 * resolving again.
 */
package com.fenririx.boost

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import app.miui.AppContextHolder
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object BoostCacheDir {

    /**
     * Set once the first ensureDiskCacheDir call finishes, so later calls skip resolution and
     * locking.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Cache root ending in "/boost/", or empty before ensureDiskCacheDir has run; only this object
     * can write it.
     */
    var rootPath: String = ""
        private set


    /**
     * Returns the platform cache path without a trailing slash, or an empty string when the
     * storage query throws or the external cache dir is null.
     */
    private fun resolveCacheRoot(): String {
        val externalStorageRemovable = try {
            Environment.isExternalStorageRemovable()
        } catch (e: Exception) {
            return ""
        }
        // Non-removable external storage counts as available even when it is not mounted;
        // removable storage must be mounted.
        val externalStorageAvailable =
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !externalStorageRemovable

        //获取缓存目录
        return if (externalStorageAvailable) {
            //获取外部存储目录即 SDCard
            AppContextHolder.get().externalCacheDir?.path ?: ""
        } else {
            //  外部存储不可用，得到内部缓存目录
            AppContextHolder.get().cacheDir.path ?: ""
        }
    }

    /**
     * Returns true when no usable root was found: rootPath is empty, or exactly "/boost/" because
     * resolveCacheRoot gave an empty string. For example, a cache path "/data/x/cache" gives
     * "/data/x/cache/boost/" and false.
     */
    fun ensureDiskCacheDir(): Boolean {
        if (initialized.get()) {
            return TextUtils.isEmpty(rootPath) || TextUtils.equals(rootPath, "/boost/")
        }
        synchronized(rootPath) {
            // Rechecks the flag inside the lock so a caller that waited here does not resolve the
            // path a second time.
            if (!initialized.get() && TextUtils.isEmpty(rootPath)) {
                //缓存目录
                rootPath = resolveCacheRoot() + "/boost/"
                Log.d("BOOST", "getDiskCacheDir(), rootPath = $rootPath")
            }
            val result = TextUtils.isEmpty(rootPath) || TextUtils.equals(
                rootPath,
                "/boost/"
            )
            // Set only after rootPath is written, so a caller on the fast path sees the resolved
            // value.
            initialized.set(true)
            return result
        }
    }

    /**
     * Paths are plain concatenations onto rootPath, which already ends in a slash: "/c/boost/"
     * gives "/c/boost/boost_map.zip", "/c/boost/boost_map/" and
     * "/c/boost/boost_map/boost_map.json".
     */
    fun getDownloadInfo(type: DownloadInfoType): BoostZipPaths {
        return when (type) {
            DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_MAP -> {
                BoostZipPaths(
                    downloadedFilePath = rootPath + "boost_map.zip",
                    unzippedDataDirectoryPath = rootPath + "boost_map/",
                    unzipTargetFilePath = rootPath + "boost_map/boost_map.json"
                )
            }

            // Here the target path is the unzip directory itself without its trailing slash, not a
            // single file.
            DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_RES -> {
                BoostZipPaths(
                    downloadedFilePath = rootPath + "boost_res.zip",
                    unzippedDataDirectoryPath = rootPath + "boost_res/",
                    unzipTargetFilePath = rootPath + "boost_res"
                )
            }
        }

    }
}

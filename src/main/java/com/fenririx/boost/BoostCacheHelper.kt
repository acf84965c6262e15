/*
 * Works out one cache root, a boost folder in the app's cache directory, and builds fixed paths
 * beneath it for two kinds of downloaded archive. initRootPath computes and stores the root once,
 * behind an atomic flag. getDownloadInfo and getRootPath only read the stored root, so before
 * initRootPath has run they work from an empty string.
 */
package com.fenririx.boost

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import app.miui.AppContextHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * boost缓存路径助手：
 * 1. boost 缓存目录；
 * 2. boost 下载缓存信息；
 *  > 可能是boost地图、boost静态资源压缩包
 *
 * */
object BoostCacheHelper {
    /**
     * Empty until initRootPath runs; once set, it ends in a slash.
     */
    private var rootPath: String = ""
    /**
     * Set after the first initRootPath call even if the path is unusable, so the root is never
     * recomputed.
     */
    private val initialized = AtomicBoolean(false)
    private val diskCacheDir: String
        /**
         * Returns the app cache directory path. Uses external storage unless it is
         * unmounted and removable, then falls back on internal storage.
         */
        get() {
            var cachePath: String? = ""
            val externalStorageRemovable: Boolean = try {
                android.os.Environment.isExternalStorageRemovable()
            } catch (e: Exception) {
                // An empty result makes initRootPath store the bare "/boost/" and report failure.
                return ""
            }
            if (Environment.MEDIA_MOUNTED == android.os.Environment.getExternalStorageState()
                || !externalStorageRemovable
            ) {
                val externalFilesDir = AppContextHolder.getContext().getExternalCacheDir()
                // The external cache can be null even while storage is mounted; the path then
                // stays empty, with the same failure.
                if (externalFilesDir != null) {
                    cachePath = externalFilesDir.path
                }
            } else {
                cachePath = AppContextHolder.getContext().getCacheDir().path
            }
            return cachePath ?: ""
        }

    /**
     * 初始化boost的资源缓存路径
     * @return true if no usable cache path could be determined
     */
    fun initRootPath(): Boolean {
        if (initialized.get()) {
            // Applies the same usability test as below to the stored root.
            return rootPath.isEmpty() || TextUtils.equals(rootPath, "/boost/")
        }
        synchronized(rootPath) {
            var flag = true
            // Rechecked under the lock; for example, cache dir "/d/cache" gives root
            // "/d/cache/boost/".
            if (!initialized.get() && rootPath.isEmpty()) {
                rootPath = diskCacheDir + "/boost/"
                Log.d("BOOST", "getDiskCacheDir(), rootPath = $rootPath")
            }
            if (rootPath.isEmpty() || TextUtils.equals(rootPath, "/boost/")) {
                flag = true;
            } else {
                flag = false;
            }
            initialized.set(true)
            return flag;

        }
    }

    /**
     * 获取boost下载缓存信息
     * @param type 数据类型
     */
    fun getDownloadInfo(type: DownloadInfoType): BoostDownloadInfo2 {
        return when (type) {
            DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_MAP -> {
                // Root "/d/boost/" gives archive "/d/boost/boost_map.zip" and a target file inside
                // "/d/boost/boost_map/".
                val downloadedFilePath = "${rootPath}boost_map.zip"
                val unzippedDataDirectoryPath =
                    "${rootPath}boost_map/"
                val unzipTargetFilePath =
                    "${rootPath}boost_map/boost_map.json"

                BoostDownloadInfo2(
                    downloadedFilePath,
                    unzippedDataDirectoryPath,
                    unzipTargetFilePath
                )
            }
            DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_RES -> {
                val downloadedFilePath = "${rootPath}boost_res.zip"
                val unzippedDataDirectoryPath =
                    "${rootPath}boost_res/"
                // Here the target is the extraction directory itself, with no trailing slash.
                val unzipTargetFilePath =
                    "${rootPath}boost_res"
                BoostDownloadInfo2(
                    downloadedFilePath,
                    unzippedDataDirectoryPath,
                    unzipTargetFilePath
                )
            }
        }
    }

    /**
     * 获取boost资源请求存放路径
     */
    fun getRootPath() = rootPath
}

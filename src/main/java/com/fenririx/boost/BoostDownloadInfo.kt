/*
 * Fetches one boost zip, map or resource depending on type, checks it by md5 and unzips it into
 * the paths from boostLocalPath, reporting the outcome through an optional suspend callback.
 * startDownload drives the flow: a stored version match with an existing unzip target goes
 * straight to onCached. Otherwise a leftover zip is reused only if its md5 matches, or else it is
 * downloaded and checked again; the zip is then extracted and onReady fires. Failures end with
 * onError codes 1001, 1002 or 1003, and version strings come from the games_boost
 * SharedPreferences, opened lazily on first use.
 */
package com.fenririx.boost

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import app.miui.AppContextHolder
import app.util3.FileUtil
import com.fenririx.FileHashUtils
import fileio.StreamUtils as IoUtils
import com.fenririx.Logger
import com.games.ZipExtractor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit

class BoostDownloadInfo(
    val type: DownloadInfoType,
    private val url: String,
    private val md5: String, // boost local cache paths
    val boostLocalPath: BoostZipPaths,
    val version: String, private val callback: DownloadCallback?
) {
    interface DownloadCallback {
        suspend fun onCached(info: BoostDownloadInfo)

        suspend fun onReady(info: BoostDownloadInfo)

        suspend fun onError(info: BoostDownloadInfo, errorCode: Int?)
    }

    private val tag: String = "BOOST"

    private val client: OkHttpClient

    /**
     * Each instance gets its own client with a 10 s connect and a 20 s read timeout, and a stalled
     * transfer throws inside downloadFile, which turns it into a null result.
     */
    init {
        client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    // whether the stored version for this type equals the requested one
    private suspend fun checkLocalVersion(): Boolean {
        // Each type reads its own preference key, and a missing key yields an empty string, so
        // with nothing stored only an empty requested version matches.
        return when (type) {
            DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_MAP -> {
                val preMapVersion = prefs
                    .getString("BOOST_DOWNLOAD_INFO_TYPE_MAP_VERSION", "")

                TextUtils.equals(preMapVersion, version)
            }

            DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_RES -> {
                val preResVersion = prefs
                    .getString("BOOST_DOWNLOAD_INFO_TYPE_RES_VERSION", "")

                TextUtils.equals(preResVersion, version)
            }
        }
    }

    // compares the file's md5 with the expected one
    private fun matchesMd5(file: File, md5: String): Boolean {
        val targetMd5 = FileHashUtils.md5(file)

        return TextUtils.equals(targetMd5, md5)
    }

    // downloads url into savePath, returns null on failure
    private suspend fun downloadFile(url: String, savePath: String): File? {
        val downloadFile = File(savePath)

        if (!FileUtil.tryEnsureParentDirs(downloadFile)) {
            return null
        }

        val request = Request.Builder()
            .url(url)
            .build()

        val response: Response? = try {
            client.newCall(request).execute()
        } catch (e: Throwable) {
            Log.d(tag, "download file error, savePath = $savePath, e= ${e.message}")
            null
        }

        if (response == null) {
            return null
        }

        val buf = ByteArray(2048)

        val inputStream: InputStream? = response.body?.byteStream()

        val downloaded: Long? = response.body?.contentLength()

        // no body or no known content length, nothing to save
        if (inputStream == null || downloaded == null || downloaded <= 0) {
            return null
        }

        var outputStream: FileOutputStream? = null

        try {
            outputStream = FileOutputStream(downloadFile)

            // Copies in 2048-byte chunks until read returns -1. An exception during the copy
            // returns null and leaves whatever was written at savePath, and a later run fails the
            // md5 check on that file in startDownload and deletes it.
            while (true) {
                val read = inputStream.read(buf)
                if (read == -1) {
                    break
                }

                outputStream.write(buf, 0, read)
            }

            outputStream.flush()

            Logger.info(tag, "save file success, savePath = $savePath")
        } catch (e: Exception) {
            Logger.error(e)
            return null
        } finally {
            IoUtils.closeQuietly(inputStream)

            IoUtils.closeQuietly(outputStream)
        }

        return downloadFile
    }

    // extracts the downloaded zip, the zip itself is deleted either way
    private suspend fun zipFile(downloadedFile: File, unzippedDataDirectoryPath: String): Boolean {
        try {
            ZipExtractor.unzip(
                downloadedFile.getAbsolutePath(),
                unzippedDataDirectoryPath
            )

            Logger.info(tag, "file zip success")
        } catch (e: Exception) {
            FileUtil.deleteRecursively(downloadedFile)

            Logger.info(tag, "zip file error, error = $e")

            return false
        }

        FileUtil.deleteRecursively(downloadedFile)

        return true
    }

    // uses the cache, a valid local zip or a fresh download, then unzips it
    suspend fun startDownload() {
        // A true result from BoostCacheDir.ensureDiskCacheDir() ends the flow with code 1001
        // before any version or file check.
        if (BoostCacheDir.ensureDiskCacheDir()) {
            Logger.info(tag, "diskCacheDirDisable return")

            callback?.onError(this, 1001)
            return
        }

        // same version already unzipped
        if (checkLocalVersion() && File(boostLocalPath.unzipTargetFilePath).exists()) {
            callback?.onCached(this)
            return
        }

        // downloaded zip
        var localZipFile: File? = File(boostLocalPath.downloadedFilePath)
        // A leftover zip is reused only if its md5 equals the expected one; otherwise it is
        // deleted so the download below writes a fresh file.
        if (!localZipFile!!.exists() || !matchesMd5(localZipFile, md5)) {
            FileUtil.deleteRecursively(localZipFile)

            localZipFile = null
        }

        // local zip not valid, do download
        if (localZipFile == null) {
            localZipFile = downloadFile(url, boostLocalPath.downloadedFilePath)

            // The fresh download is checked against the same md5, and a mismatch is deleted and,
            // like a failed download, ends with code 1002.
            if (localZipFile == null || !matchesMd5(localZipFile, md5)) {
                FileUtil.deleteRecursively(localZipFile)

                localZipFile = null
            }
        }

        if (localZipFile == null) {
            callback?.onError(this, 1002)
            return
        }

        val zipResult = zipFile(localZipFile, boostLocalPath.unzippedDataDirectoryPath)

        // Extraction failure gives code 1003, so only a verified zip that unzips without error
        // reaches onReady.
        if (!zipResult) {
            callback?.onError(this, 1003)
            return
        }

        callback?.onReady(this)
    }

    private val prefs: SharedPreferences by lazy {
        AppContextHolder.getContext().getSharedPreferences("games_boost", Context.MODE_PRIVATE)
    }
}

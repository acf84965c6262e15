/*
 * Downloads a zip of preloaded JS scripts, checks it by MD5, and unpacks it into a cache
 * subfolder. It then serves a game's script text by looking up the game's file name in the
 * mapping. syncResources stores the config and launches an IO coroutine that does the rest. That
 * coroutine resolves rootPath, skips the work when the saved MD5 matches and the unpacked folder
 * exists, and otherwise reuses or downloads the zip, unzips it, saves the MD5 and sets readyFlag.
 * getGameJsContent returns null until readyFlag is set, and it shares rootPath and readyData with
 * the sync path.
 */
package com.fenririx.play.game.gameReady

import android.os.Environment
import android.text.TextUtils
import com.fenririx.Log2
import com.fenririx.Md5Util
import com.fenririx.ZipUtil
import com.fenririx.play.helper.PrefHelper
import fileutils.FileUtils
import app.miui.AppContextHolder as GlobalsConfig
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 游戏资源管理类，负责处理js资源的下载和管理
 */
object GameReadyChecker {
    /**
     * Becomes true once rootPath has been resolved; after that, isDiskCacheDisabled reads rootPath
     * without taking the lock.
     */
    private val initialized = AtomicBoolean(false) // 初始化
    private val lock = Object()
    /**
     * Ends in "/game_ready/", and every path in this object is built by appending straight to it,
     * so the trailing slash is required.
     */
    private var rootPath = String()
    /**
     * Set only after the unpacked folder is confirmed current or freshly extracted;
     * getGameJsContent checks it first.
     */
    private var readyFlag = AtomicBoolean(false)
    private var readyData: GameReadyData? = null

    /**
     * 检查磁盘缓存目录是否禁用
     * @return 如果目录不可用返回true，否则返回false
     */
    private fun isDiskCacheDisabled(): Boolean {
        if (initialized.get()) {
            // 已经初始化
            return TextUtils.isEmpty(rootPath) || TextUtils.equals(rootPath, "/game_ready/")
        }
        // The lock lets only one thread compute rootPath, and re-checking initialized inside it
        // prevents a second computation after another thread has finished.
        synchronized(lock) {
            if (!initialized.get() && TextUtils.isEmpty(rootPath)) {
                rootPath = getDiskCacheDir() + "/game_ready/"
                Log2.info("GAME_READY_CHECKER", "getDiskCacheDir(), rootPath = $rootPath")
            }
            // A path equal to just "/game_ready/" means getDiskCacheDir returned "", so caching
            // counts as disabled.
            val result = TextUtils.isEmpty(rootPath) || TextUtils.equals(rootPath, "/game_ready/")
            initialized.set(true)
            return result
        }
    }

    /**
     * 验证文件MD5值
     * @param file 要验证的文件
     * @param md5 期望的MD5值
     * @return 如果MD5匹配返回true，否则返回false
     */
    private fun verifyFileMd5(file: File, md5: String): Boolean {
        Log2.info(
            "GAME_READY_CHECKER",
            "下载新文件成功，新文件md5: ${Md5Util.getFileMd5(file)}"
        )
        // The comparison is an exact string match, so an expected MD5 that differs only in letter
        // case counts as a mismatch.
        return TextUtils.equals(Md5Util.getFileMd5(file), md5)
    }

    /**
     * 获取磁盘缓存基础目录
     * @return 缓存目录路径，失败返回空字符串
     */
    private fun getDiskCacheDir(): String {
        // Any exception from the storage query returns "", which later disables caching.
        val externalStorageRemovable = try {
            Environment.isExternalStorageRemovable()
        } catch (e: Exception) {
            return ""
        }
        // Uses the external cache when storage is mounted or not removable, and the internal cache
        // otherwise; a null external cache dir also yields "".
        val cachePath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !externalStorageRemovable
        ) {
            GlobalsConfig.getAppContext().externalCacheDir?.path ?: return ""
        } else {
            GlobalsConfig.getAppContext().cacheDir.path ?: return ""
        }
        return cachePath
    }

    /**
     * 读取文件内容
     * @param path 文件路径
     * @return 文件内容字符串，失败返回null
     */
    private fun readFileText(path: String): String? {
        val file = File(path)
        return if (file.exists()) {
            try {
                file.readText()
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        } else null
    }

    /**
     * 确保本地有可用的ZIP文件
     * @param zipSavePath ZIP文件保存路径
     * @param resData 资源数据信息
     * @return 有效的ZIP文件，失败返回null
     */
    private fun ensureLocalZip(
        zipSavePath: String,
        resData: GameReadyResZipData,
    ): File? {
        val localZip = File(zipSavePath)
        // A zip left from an earlier run is reused only if its MD5 matches; otherwise it is
        // deleted and downloaded again.
        if (localZip.exists() && verifyFileMd5(localZip, resData.md5)) {
            Log2.info("GAME_READY_CHECKER", "本地文件有效")
            return localZip
        }

        // 文件无效，重新下载
        FileUtils.deleteFile(localZip)
        Log2.info("GAME_READY_CHECKER", "下载新文件: ${resData.url}")
        val downloadedFile = downloadFile(resData.url, zipSavePath)
        // The downloaded file is kept only if its MD5 matches resData.md5; on a mismatch or a null
        // download it is deleted and null is returned.
        val result = downloadedFile?.takeIf { verifyFileMd5(it, resData.md5) }?.also {
            Log2.info("GAME_READY_CHECKER", "下载新文件成功，新文件有效: $zipSavePath")
        } ?: run {
            Log2.info("GAME_READY_CHECKER", "下载新文件成功，新文件无效: $zipSavePath")
            FileUtils.deleteFile(downloadedFile)
            null
        }
        return result
    }

    /**
     * 检查资源文件是否需要更新
     * @param zipMd5 ZIP文件MD5
     * @param unzipDirPath 解压目录路径
     * @return true表示不需要更新，false表示需要更新
     */
    private fun isMappingCurrent(zipMd5: String, unzipDirPath: String): Boolean {
        val unzipDir = File(unzipDirPath)
        // The resources count as current when the MD5 saved after the last successful extraction
        // equals the config's MD5 and the folder exists; otherwise the folder is deleted so
        // extraction starts empty.
        if (TextUtils.equals(PrefHelper.gameReadyResMd5, zipMd5) && unzipDir.exists()) {
            return true
        }
        FileUtils.deleteFile(unzipDir)
        return false
    }

    /**
     * 下载文件到指定路径
     * @param url 下载地址
     * @param savePath 保存路径
     * @return 下载成功的文件，失败返回null
     */
    private fun downloadFile(url: String, savePath: String): File? {
        val file = File(savePath)
        // If the target file can't be created, the method returns null before any network request.
        if (!FileUtils.createFile(file)) {
            return null
        }
        // 使用OkHttp下载文件
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        try {
            val request = Request.Builder()
                .url(url)
                .build()
            val response = client.newCall(request).execute()
            // Any response with a body is written to the file whatever its status code; the MD5
            // check in ensureLocalZip decides whether the content is kept.
            response.body?.let { body ->
                body.use {
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            input.copyTo(output)
                            Log2.info("GAME_READY_CHECKER", "save file success, savePath = $savePath")
                        }
                    }
                }
                return file
            }
        } catch (e: Exception) {
            Log2.printException(e)
        }
        return null
    }

    /**
     * 解压ZIP文件
     * @param zipFile 要解压的ZIP文件
     * @param outputDir 解压目标目录
     * @return 解压成功返回true，失败返回false
     */
    private fun extractZipFile(zipFile: File, outputDir: String): Boolean {
        // The zip is deleted whether unzipping succeeds or fails; on failure false is returned, so
        // syncResources saves no MD5.
        try {
            ZipUtil.unzip(zipFile.absolutePath, outputDir)
            Log2.info("GAME_READY_CHECKER", "file zip success")
        } catch (e: Exception) {
            FileUtils.deleteFile(zipFile)
            Log2.info("GAME_READY_CHECKER", "zip file error, error = $e")
            return false
        }
        FileUtils.deleteFile(zipFile)
        return true
    }

    /**
     * 获取指定游戏的预加载JS内容
     * @param gameId 游戏ID
     * @return JS内容字符串，失败返回null
     */
    fun getGameJsContent(gameId: String): String? {
        // Returns null until a sync has marked the resources ready, and for any gameId missing
        // from the mapping.
        if (!readyFlag.get()) {
            return null
        }
        val mapping = readyData?.mapping
        val fileName = mapping?.get(gameId)
        if (fileName == null) {
            return null
        }
        // For example, rootPath ".../game_ready/" and fileName "a.js" give
        // ".../game_ready/gameReadyJs/a.js".
        val filePath = rootPath + "gameReadyJs/" + fileName
        Log2.info("GAME_READY_CHECKER", "获取文件路径: $filePath")
        // 读取文件内容
        return try {
            val result: String? = readFileText(filePath)
            if (result == null) {
                Log2.warn("GAME_READY_CHECKER", "获取文件路径失败: $filePath")
            }
            result
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 同步游戏资源
     * @param gameReadyData 游戏资源配置
     */
    fun syncResources(gameReadyData: GameReadyData) {
        // An invalid or disabled config returns without touching readyData or readyFlag.
        if (!gameReadyData.isValid()) {
            return
        }
        // 未开启
        if (!gameReadyData.enable) {
            return;
        }
        // readyData is replaced at once, before the coroutine runs.
        readyData = gameReadyData
        // Each call launches its own IO coroutine, and SupervisorJob keeps a failure inside it
        // from spreading to a parent.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                if (isDiskCacheDisabled()) {
                    Log2.info("GAME_READY_CHECKER", "diskCacheDirDisable return")
                    return@launch
                }
                val zipSavePath = rootPath + "gameReadyJs.zip"
                val unzipPath = rootPath + "gameReadyJs"
                val unzipDir = rootPath + "gameReadyJs/"
                // 检查是否需要更新
                val isResUpToDate = isMappingCurrent(
                    gameReadyData.res.md5,
                    unzipPath
                )
                // The up-to-date path sets readyFlag without downloading or unzipping.
                if (isResUpToDate) {
                    readyFlag.set(true)
                    return@launch
                }
                val zipFile = ensureLocalZip(zipSavePath, gameReadyData.res)
                if (zipFile == null) {
                    Log2.info("GAME_READY_CHECKER", "无法获取有效的zip文件")
                    return@launch
                }
                // 解压更新
                if (extractZipFile(zipFile, unzipDir)) {
                    Log2.info("GAME_READY_CHECKER", "资源解压完成")
                    // The MD5 is saved only after extraction succeeds, so the next sync with the
                    // same config takes the up-to-date path.
                    PrefHelper.gameReadyResMd5 = gameReadyData.res.md5
                    readyFlag.set(true)
                }
            } catch (e: Exception) {
                // Errors are only logged, and readyFlag keeps whatever value it had.
                Log2.error("GAME_READY_CHECKER", "资源准备失败", e)
            }
        }
    }
}

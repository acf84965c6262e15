/*
 * Downloads the boost map archive and an optional resource archive, loads the map into
 * BoostGameMapRepository, and then serves per-game resource interceptors. start stores the
 * callback and, when enabled, launches the downloads on an IO coroutine. DownloadListener receives
 * each result and bumps the shared completedCount on success. After all jobs are awaited, ready
 * becomes true only when every job counted a success, and getBoostExecutor builds no interceptor
 * before then. Progress goes to the stored callback as game_boost events whose event_type is
 * request, request_fail or request_succ.
 */
package com.fenririx.boost

import android.content.Context
import android.text.TextUtils
import app.miui.AppContextHolder
import com.google.gson.Gson
import fileio.StreamUtils as IoUtils
import com.fenririx.Logger
import com.fenririx.tracker.BoostGameInfo
import com.fenririx.tracker.BoostGameMapRepository
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.google.gson.reflect.TypeToken

object BoostHelper {

    private val downloadListener = DownloadListener()

    /**
     * Gate for getBoostExecutor, set true in startDownloads only after every download job counted
     * a success. It is atomic because an IO coroutine writes it while callers on other threads
     * read it.
     */
    val ready: AtomicBoolean = AtomicBoolean(false)

    private val completedCount = AtomicInteger(0) // 计数器，记录成功完成的数量

    /**
     * Replaced on every call to start, before the enable check, so all listener events go to
     * whichever callback was set last.
     */
    private var callback: DownloadInfoCallback? = null


    /**
     * Resets the success counter, then runs one job for the map and, if present, one for the
     * resources, concurrently under a SupervisorJob so one failing job does not cancel the other.
     * Example: with res present, jobs.size is 2; if the map parses empty, only the resource job
     * counts, completedCount ends at 1, and both ready and request_succ are skipped.
     */
    private fun startDownloads(boostData: BoostData) {
        completedCount.set(0)
        callback?.onDownloadInfo("game_boost", mapOf("event_type" to "request"))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        scope.launch {
            // A true result is treated as the cache directory being unusable, so nothing is
            // downloaded.
            if (BoostCacheDir.ensureDiskCacheDir()) {
                callback?.onDownloadInfo("game_boost", mapOf("event_type" to "request_fail",
                    "errorMsg" to "diskCacheDirDisable"))
                return@launch
            }
            val jobs = mutableListOf<Deferred<Unit>>()

            // 下载映射文件
            val mapZip = boostData.mapping
            val mapping = BoostCacheDir.getDownloadInfo(DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_MAP)
            jobs.add(async {
                // The map's version is its md5, which onReady stores as the map version
                // preference.
                BoostDownloadInfo(
                    type = DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_MAP,
                    url = mapZip.zipUrl,
                    md5 = mapZip.md5,
                    boostLocalPath = mapping,
                    version = mapZip.md5,
                    callback = downloadListener
                ).startDownload()
            })

            // 下载资源文件
            val resZip = boostData.res
            // Resources are optional; without them, only the map job has to succeed for ready to
            // be set.
            if (resZip != null) {
                val resCache = BoostCacheDir.getDownloadInfo(DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_RES)
                jobs.add(async {
                    BoostDownloadInfo(
                        type = DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_RES,
                        url = resZip.zipUrl,
                        md5 = resZip.md5,
                        boostLocalPath = resCache,
                        version = resZip.version,
                        callback = downloadListener
                    ).startDownload()
                })
            }

            // 等待所有任务完成
            jobs.forEach { it.await() }

            // 如果所有任务成功完成，设置 ready 为 true
            if (completedCount.get() == jobs.size) {
                Logger.d("BOOST", "onSuccessful: 所有下载任务完成")
                ready.set(true)
                callback?.onDownloadInfo("game_boost", mapOf("event_type" to "request_succ"))
            }
        }
    }

    private class DownloadListener : BoostDownloadInfo.DownloadCallback {

        /**
         * Subclassing TypeToken keeps the nested generic type, so Gson can build maps from domain
         * to path to BootMapResource.
         */
        private class MapTypeToken : TypeToken<Map<String, Map<String, BootMapResource>>?>()

        /**
         * Reads the unzipped map JSON, an object keyed by domain whose values map request paths to
         * resource entries, and flattens it into one BoostGameInfo per path. Returns null when the
         * file is missing, the text is empty, or parsing throws; a JSON null also lands in the
         * catch through map!!.
         */
        private fun readBoostMap(boostMapLocalPath: String): List<BoostGameInfo>? {
            val file = File(boostMapLocalPath)
            if (!file.exists()) {
                return null
            }
            var reader: BufferedReader? = null
            val content = StringBuilder()
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(file)
                reader = BufferedReader(InputStreamReader(fis))
                var line: String? = null
                // readLine strips line breaks, so the lines are joined directly, which leaves JSON
                // tokens intact.
                while ((reader.readLine().also { line = it }) != null) {
                    content.append(line)
                }
            } catch (e: Exception) {
                // Read errors are logged, and whatever text was read so far is still parsed below.
                Logger.e(e)
            } finally {
                IoUtils.closeQuietly(reader)
                IoUtils.closeQuietly(fis)
            }
            try {
                val boostMapData = content.toString()
                if (!TextUtils.isEmpty(boostMapData)) {
                    val map = Gson().fromJson<Map<String, Map<String, BootMapResource>>?>(
                                boostMapData,
                                MapTypeToken().type
                            )

                    // Resource files are resolved under the boost_res folder of the cache root;
                    // rootPath is joined with no separator, so it has to end with one.
                    val boostRes = "${BoostCacheDir.rootPath}boost_res"
                    val resultResList: MutableList<BoostGameInfo> = ArrayList()

                    map!!.entries.forEach { entry ->
                        val domain = entry.key
                        val paths = entry.value.entries
                        val resourceList = paths.map { pathEntry ->
                            val path = pathEntry.key
                            val resource = pathEntry.value

                            // For example, domain "a.com", path "/x.js" and file "1.js" give
                            // file "<root>boost_res/1.js".
                            BoostGameInfo(
                                rowId = 0,
                                gameId = domain,
                                url = path,
                                file = "$boostRes/${resource.file}",
                                mimeType = resource.mimeType,
                                charset = resource.charset,
                            )
                        }
                        resultResList.addAll(resourceList)
                    }

                    return resultResList.toList()
                }
            } catch (e: Exception) {
                Logger.e(e)
            }
            return null
        }

        // 每次下载成功的回调，增加计数器
        private fun incrementCompleted() {
            completedCount.incrementAndGet()
        }

        /**
         * A cached archive counts as a success, and the map is not re-read here, so the repository
         * keeps its earlier rows.
         */
        override suspend fun onCached(
            downloadInfo: BoostDownloadInfo
        ) {
            Logger.d("BOOST", "onLocalFileExist：" + downloadInfo.boostLocalPath.unzipTargetFilePath)
            incrementCompleted()
        }

        override suspend fun onReady(downloadInfo: BoostDownloadInfo) {
            when (downloadInfo.type) {
                DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_MAP -> {
                    try {

                        val boostTaskList = readBoostMap(downloadInfo.boostLocalPath.unzipTargetFilePath)
                        // The repository is cleared before the emptiness check, so an empty or
                        // unreadable map leaves no rows, and getBoostExecutor then returns null
                        // for every game.
                        BoostGameMapRepository.INSTANCE.clearAll()
                        if (boostTaskList.isNullOrEmpty()) {
                            callback?.onDownloadInfo("game_boost", mapOf("event_type" to "request_fail",
                                "errorMsg" to "boost_map_error"))
                            return
                        }
                        BoostGameMapRepository.INSTANCE.saveAll(boostTaskList)
                        Logger.d("BOOST", "BoostMap 数据库更新成功")
                        AppContextHolder.getContext().getSharedPreferences("games_boost", Context.MODE_PRIVATE).edit()
                            .putString("BOOST_DOWNLOAD_INFO_TYPE_MAP_VERSION", downloadInfo.version).apply()
                        // Counted only after the rows and the version are saved; an exception
                        // skips the count, which keeps ready from being set.
                        incrementCompleted()
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                }

                // Resources need no parsing here; only their version is recorded, for
                // getResVersion to read later.
                DownloadInfoType.BOOST_DOWNLOAD_INFO_TYPE_RES -> {
                    AppContextHolder.getContext().getSharedPreferences("games_boost", Context.MODE_PRIVATE).edit()
                        .putString("BOOST_DOWNLOAD_INFO_TYPE_RES_VERSION", downloadInfo.version).apply()
                    incrementCompleted()
                }
            }

        }

        /**
         * Failures are not counted, so any failed job keeps the final count below jobs.size.
         */
        override suspend fun onError(info: BoostDownloadInfo, code: Int?) {
            Logger.d("BOOST", "onFailure: 下载失败")
            callback?.onDownloadInfo("game_boost", mapOf("event_type" to "request_fail",
                "errorMsg" to info.type.toString() + ":" + code))
        }
    }

    /**
     * Builds an interceptor from the repository rows whose gameId equals networkConfig, which
     * matches a domain key from the map. Returns null before the downloads succeed, when the
     * domain has no rows, or when none of its rows has a file.
     */
    suspend fun getBoostExecutor(networkConfig: String?): BoostResourceInterceptor? {
        if (!ready.get()) {
            return null
        }
        val boostResourceList = BoostGameMapRepository.INSTANCE.findByGameId(networkConfig)
        if (boostResourceList.isNullOrEmpty()) {
            return null
        }
        // Entries without a local file are dropped. Keying by request path means that when paths
        // repeat, the last entry wins.
        val boostTasks = boostResourceList.filter { !TextUtils.isEmpty(it.file) }
            .associateBy { it.url }
        if (boostTasks.keys.isNotEmpty()) {
            return BoostResourceInterceptor(boostTasks)
        }
        return null
    }

    /**
     * Returns the stored resource version only when the cache directory check passes and the
     * boost_res folder exists; any Throwable yields null.
     */
    fun getResVersion(): String? {
        try {
            if (BoostCacheDir.ensureDiskCacheDir()) {
                Logger.d("BOOST", "diskCacheDirDisable return")
                return null
            }
            val resFilePath = "${BoostCacheDir.rootPath}boost_res"
            val resFile = File(resFilePath)
            if (!resFile.exists()) {
                Logger.d("BOOST", "resFilePath not exist")
                return null
            }

            val sharedPreferences = AppContextHolder.getContext().getSharedPreferences("games_boost", Context.MODE_PRIVATE)
            val boostTaskVersion = sharedPreferences.getString("BOOST_DOWNLOAD_INFO_TYPE_RES_VERSION", null)
            return boostTaskVersion
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * The callback is kept even when boost is disabled, but downloads start only when enable is
     * true. Each call creates a new scope, so repeated calls run fresh downloads alongside earlier
     * ones, sharing completedCount.
     */
    fun start(boostData: BoostData, callBack: DownloadInfoCallback) {
        this.callback = callBack
        if (!boostData.enable) {
            return
        }
        startDownloads(boostData)
    }
}

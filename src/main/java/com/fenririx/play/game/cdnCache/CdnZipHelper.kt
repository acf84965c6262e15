/*
 * Downloads per-game zip archives from a CDN, checks their MD5, unpacks them under an app cache
 * directory, and tracks each unpacked folder both in CdnCacheRepository and in an in-memory list
 * ordered by access and download time. saveCache is the entry point. It checks the remote-config
 * switch, then on a five-thread pool it resolves the cache directory once, loads the records once,
 * and drops a request whose game id is already being processed. It then runs updateCache, which
 * decides through determineUpdateState whether to download, inserts or updates the record, and
 * calls trimCache. updateUsingCache marks a folder as in use; while it is in use, a replaced
 * folder is parked in trashCacheMap and deleted only when use ends. Each shared list and map is
 * guarded by synchronized blocks on itself.
 */
package com.fenririx.play.game.cdnCache

import android.os.Environment
import app.miui.AppContextHolder
import app.util3.FileUtil
import com.fenririx.FileHashUtils
import fileio.StreamUtils as IoUtils
import com.fenririx.Logger
import com.games.ZipExtractor
import com.fenririx.play.firebase.RemoteConfig
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import okhttp3.OkHttpClient
import okhttp3.Request

object CdnZipHelper {
    const val maxCacheCount = 8

    /**
     * Only connect and per-read timeouts are set, so a download that keeps delivering bytes is not
     * cut off by them.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Empty until checkDiskCacheDir resolves it; after that it ends with "/cdnZip/" and is the
     * prefix for both downloaded zips and extracted folders.
     */
    private var cacheRootPath: String = ""


    /**
     * The scope is created on first use, and SupervisorJob keeps one failed launch from cancelling
     * the others.
     */
    private val lazyScope = lazy { createScope() }

    private val scope: CoroutineScope
        get() = lazyScope.value

    private fun createScope(): CoroutineScope {
        return CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /**
     * Holds game ids with a saveCache run in progress; a second request for an id already listed
     * is ignored.
     */
    private val loadingGameIds = mutableListOf<String>()

    /**
     * Maps gameId to the rootPath of the folder currently in use; updateCache checks it before
     * deleting a replaced folder.
     */
    private val usingCacheMap = mutableMapOf<String, String>()
    /**
     * Maps gameId to a replaced folder that was still in use when its update finished; the folder
     * is deleted once updateUsingCache reports that use has ended.
     */
    private val trashCacheMap = mutableMapOf<String, String>()

    /**
     * All launches in this object pass this pool, so disk and network work runs here rather than
     * on Dispatchers.Default.
     */
    private val cacheDispatcher = newFixedThreadPoolContext(5, "cdn cache thread")

    private val diskCacheDirChecked = AtomicBoolean(false)

    // Returns true when no usable cache directory could be resolved
    private fun checkDiskCacheDir(): Boolean {
        if (diskCacheDirChecked.get()) {
            // Fast path after the first resolution: an empty root or a bare "/cdnZip/" means no
            // directory was found.
            return cacheRootPath.isEmpty() || cacheRootPath == "/cdnZip/"
        }
        synchronized(cacheRootPath) {
            if (!diskCacheDirChecked.get() && cacheRootPath.isEmpty()) {
                val rootPath = resolveCacheRoot()
                // For example, a root of "/data/x/cache" gives "/data/x/cache/cdnZip/", while an
                // empty root gives "/cdnZip/", which the check below treats as unusable.
                cacheRootPath = rootPath + "/cdnZip/"
                Logger.d("CDN_ACC", "getDiskCacheDir(), rootPath = $cacheRootPath")
            }
            val result = cacheRootPath.isEmpty() || cacheRootPath == "/cdnZip/"
            // The flag is set even when no directory was found, so resolution is not retried later
            // and caching stays off.
            diskCacheDirChecked.set(true)
            return result
        }
    }

    private fun resolveCacheRoot(): String {
        val isExternalStorageRemovable = try {
            Environment.isExternalStorageRemovable()
        } catch (_: Exception) {
            // Returning early yields an empty root, which disables caching through
            // checkDiskCacheDir.
            return ""
        }
        val cachePath =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !isExternalStorageRemovable) {
                // The external cache dir is used when storage is mounted or not removable; if
                // externalCacheDir is null, the empty result disables caching.
                AppContextHolder.context.externalCacheDir?.path ?: ""
            } else {
                AppContextHolder.context.cacheDir.path ?: ""
            }
        return cachePath
    }


    private val recordsLoaded = AtomicBoolean(false)
    /**
     * Kept sorted by recordComparator, so the tail holds the least recently accessed entries,
     * which trimCache evicts first.
     */
    private val cachedRecords = mutableListOf<CdnCacheData>()

    /**
     * Double-checked load: the flag is set even when the repository returns null or nothing, so
     * the query runs at most once unless updateOldRecord reloads.
     */
    private fun loadRecords() {
        if (recordsLoaded.get()) {
            return
        }
        synchronized(cachedRecords) {
            if (!recordsLoaded.get()) {
                cachedRecords.clear()
                val localRecords = CdnCacheRepository.queryAll(AppContextHolder.context)?.filterNotNull()
                if (!localRecords.isNullOrEmpty()) {
                    cachedRecords.addAll(localRecords)
                }
            }
            recordsLoaded.set(true)
        }
    }

    /**
     * Streams the response body to savePath and returns the file only if the whole stream was
     * copied. It returns null if the parent dirs can't be made, the call throws, or the body is
     * missing.
     */
    private fun downloadZip(gameId: String, url: String, savePath: String): File? {
        val saveFile = File(savePath)
        if (!FileUtil.tryEnsureParentDirs(saveFile)) {
            return null
        }
        val downloadRequest = Request.Builder()
            .url(url)
            .build()

        val call = try {
            httpClient.newCall(downloadRequest).execute()
        } catch (e: Throwable) {
            Logger.d("CDN_ACC", "download file error, savePath = $savePath, e= ${e.message}")
            null
        }


        if (call == null) {
            return null
        }
        val buffer = ByteArray(2048)
        val inputS: InputStream? = call.body?.byteStream()
        val totalSize = call.body?.contentLength()
        var outputS: FileOutputStream? = null
        var success = false
        // An unknown length (contentLength of -1) or a zero length skips the copy, so the method
        // returns null.
        if (inputS != null && totalSize != null && totalSize > 0) {
            try {
                outputS = FileOutputStream(saveFile)
                var hasReadCount: Int
                while (inputS.read(buffer).also { hasReadCount = it } != -1) {
                    outputS.write(buffer, 0, hasReadCount)
                }
                outputS.flush()
                success = true
                Logger.d("CDN_ACC", "save file success, savePath = $savePath, gameId = $gameId")
            } catch (e: Exception) {
                success = false
            } finally {
                IoUtils.closeQuietly(inputS)
                IoUtils.closeQuietly(outputS)
            }
        }
        return if (success) {
            saveFile
        } else {
            null
        }
    }


    private fun updateCache(gameId: String, data: CdnZipData) {
        var localCache = CdnCacheRepository.queryByGameId(AppContextHolder.context, gameId)
        // With no local record, updateState is null and falls to the else branch, so the zip is
        // downloaded and a new record is inserted.
        val updateState = localCache?.determineUpdateState(data)
        when (updateState) {
            LocalCacheUpdateState.NORMAL -> {
                Logger.d("CDN_ACC", "find cache in local, not need update, gameId = $gameId")
                return
            }

            LocalCacheUpdateState.NEED_UPDATE -> {
                Logger.d("CDN_ACC", "find cache in local, need update, gameId = $gameId")
            }

            LocalCacheUpdateState.ZIP_RESOURCE_USER_DELETE -> {
                // Deletes both the record and its folder, then clears localCache so the new
                // download is inserted rather than treated as an update.
                CdnCacheRepository.deleteCache(AppContextHolder.context, localCache!!)
                FileUtil.deletePath(localCache.rootPath)
                Logger.d("CDN_ACC", "cached file broken, delete it")
                localCache = null
            }

            else -> {}
        }

        //download
        val cacheFilePath = cacheRootPath + data.zipName + ".zip"
        // For example, a cacheRootPath of ".../cdnZip/" and a zipName of "g1" give
        // ".../cdnZip/g1.zip".
        val newFile = downloadZip(gameId, data.url, cacheFilePath) ?: return

        //check md5
        val lastDownloadFileMd5 = FileHashUtils.md5(newFile)
        // A mismatch ends the update before extraction, leaving the database and any old folder
        // untouched.
        if (lastDownloadFileMd5 != data.md5) {
            return
        }

        //unzip
        try {
            // Extracts into the cache root; the archive must produce a top-level folder named
            // zipName, which is checked below.
            ZipExtractor.unzip(newFile.absolutePath, cacheRootPath + "/")
            Logger.d("CDN_ACC", "file zip success, gameId = $gameId")
        } catch (e: Exception) {
            FileUtil.deleteRecursively(newFile)
            Logger.d("CDN_ACC", "zip file error, gameId = $gameId, error = $e")
            return
        }
        FileUtil.deleteRecursively(newFile)

        // The folder path is stored as the record's rootPath; it is what later deletions and
        // updateUsingCache work on.
        val rootCacheFilePath = cacheRootPath + data.zipName
        if (!File(rootCacheFilePath).exists()) {
            Logger.d("CDN_ACC", "could not find target cacheFilePath: $rootCacheFilePath, gameId = $gameId")
            return
        }

        val lastCache = CdnCacheData(
            gameId, data.md5, rootCacheFilePath, zipVersion = data.zipVersion
        )

        val cacheRecord = localCache

        if (cacheRecord != null) {
            CdnCacheRepository.updateCache(AppContextHolder.context, lastCache)
            Logger.d("CDN_ACC", "updateCache, newCache = $lastCache")

            // The old folder is deleted at once only if the game is not using a cache; otherwise
            // its path is parked, replacing any earlier parked path for the same id.
            val gameCacheUsing = synchronized(usingCacheMap) {
                usingCacheMap[gameId]
            }

            if (gameCacheUsing.isNullOrEmpty()) {
                FileUtil.deletePath(cacheRecord.rootPath)
                Logger.d("CDN_ACC", "delete old cache, path = $cacheRecord.rootPath")
            } else {
                synchronized(trashCacheMap) {
                    trashCacheMap.put(gameId, cacheRecord.rootPath)
                }
                Logger.d("CDN_ACC", "cache old file to trashMap, gameId = $gameId, path = ${cacheRecord.rootPath}")
            }
        } else {
            CdnCacheRepository.insertCache(AppContextHolder.context, lastCache)
            Logger.d("CDN_ACC", "insertCache, $lastCache")
        }

        // addNew is true only when a new record was inserted, which is the only case that can grow
        // the list.
        trimCache(lastCache, cacheRecord == null)
    }

    /**
     * On insert, evicts from the tail to make room; on update, swaps out the equal entry. Example:
     * with 8 cached and a limit of 8, needDeleteCounts is 0, so the loop 0..0 removes one entry,
     * leaving 7, and the add makes 8. A limit of 10 gives -2 and no eviction. A limit of 0 gives
     * 8, which is not below 8, so nothing is evicted.
     */
    private fun trimCache(cache: CdnCacheData, addNew: Boolean) {
        synchronized(cachedRecords) {

            //delete overflow
            val cachedSize = cachedRecords.size
            if (cachedRecords.isNotEmpty()) {
                if (addNew) {
                    val maxCounts = RemoteConfig.getMaxZipCacheCounts()
                    val needDeleteCounts = cachedSize - maxCounts
                    if (needDeleteCounts >= 0 && needDeleteCounts < cachedSize) {
                        Logger.d(
                            "CDN_ACC", "manageLocalFile, cachedSize = $cachedSize, maxCounts = $maxCounts, needDeleteCounts = ${needDeleteCounts + 1}"
                        )
                        for (i in 0..needDeleteCounts) {
                            val cachedFile = cachedRecords.removeAt(cachedRecords.lastIndex)
                            CdnCacheRepository.deleteCache(AppContextHolder.context, cachedFile)
                            FileUtil.deletePath(cachedFile.rootPath)
                            Logger.d("CDN_ACC", "delete local file and db data, cachedFile = ${cachedFile}")
                        }
                    }
                } else {
                    // Removal depends on CdnCacheData equality, and nothing is removed when no
                    // entry matches.
                    cachedRecords.remove(cache)
                }
            }

            cachedRecords.add(cache)
            // Re-sorting puts the new entry in place, so the tail again holds the next eviction
            // candidates.
            cachedRecords.sortWith(recordComparator)
        }
    }

    /**
     * Stays false until RemoteConfig reports that init has finished, so earlier saveCache calls
     * are dropped.
     */
    private val accEnabled = AtomicBoolean(false)
    init {
        RemoteConfig.observeInit(object : RemoteConfig.InitListener {
            override fun initFinished() {
                accEnabled.set(RemoteConfig.isCacheAccOpen())
                Logger.d("CDN_ACC", "checkEnableAcc = ${accEnabled.get()}")
            }
        }, true)
    }

    /**
     * Returns at once after cheap checks; the directory, record loading and download all run later
     * on cacheDispatcher.
     */
    fun saveCache(gameId: String, cdnZipData: CdnZipData) {
        if (cdnZipData.isIncomplete()) {
            return
        }
        if (!accEnabled.get()) {
            Logger.d("CDN_ACC", "cache acceleration turn off, return")
            return
        }

        if (gameId.isEmpty()) {
            return
        }

        scope.launch(cacheDispatcher) {
            if (checkDiskCacheDir()) {
                Logger.d("CDN_ACC", "diskCacheDirDisable return")
                return@launch
            }

            loadRecords()

            // The check and the add share one lock, so two launches for the same game id cannot
            // both proceed.
            synchronized(loadingGameIds) {
                val loading = loadingGameIds.contains(gameId)
                if (loading) {
                    Logger.d("CDN_ACC", "saveCache, game is loading, ignore request, gameId = $gameId")
                    return@launch
                }
                loadingGameIds.add(gameId)
            }
            Logger.d("CDN_ACC", "saveCache begin, gameId = $gameId, cdnZipData = $cdnZipData")
            updateCache(gameId, cdnZipData)

            synchronized(loadingGameIds) {
                loadingGameIds.remove(gameId)
            }

            Logger.d("CDN_ACC", "saveCache finish, cdnZipData = $cdnZipData")
        }
    }


    /**
     * For each record whose folder exists, sets downloadTs to the folder's last-modified time, or
     * to the current time if reading it throws. It then writes every record back and replaces the
     * in-memory list with a fresh query, marking the records as loaded.
     */
    fun updateOldRecord() {
        scope.launch(cacheDispatcher) {
            if (checkDiskCacheDir()) {
                return@launch
            }
            val allRecords = CdnCacheRepository.queryAll(AppContextHolder.context)?.filterNotNull()
            if (!allRecords.isNullOrEmpty()) {
                allRecords.map { cache ->
                    val file = File(cache.rootPath)
                    if (file.exists()) {
                        val downloadTime = try {
                            file.lastModified()
                        } catch (_: Exception) {
                            System.currentTimeMillis()
                        }
                        cache.downloadTs = downloadTime
                    }
                    CdnCacheRepository.updateCache(AppContextHolder.context, cache)
                }

                val records = CdnCacheRepository.queryAll(AppContextHolder.context)?.filterNotNull()
                if (!records.isNullOrEmpty()) {
                    synchronized(cachedRecords) {
                        cachedRecords.clear()
                        cachedRecords.addAll(records)
                        recordsLoaded.set(true)
                    }
                }
            }
        }
    }


    /**
     * With using true, it records the path (the first path for an id wins), moves the record to
     * the front of the list so it is evicted last until the next sort, and persists the record.
     * With using false, it clears the entry and deletes any folder parked by updateCache.
     */
    fun updateUsingCache(cdnCacheData: CdnCacheData, using: Boolean) {
        if (using) {
            synchronized(usingCacheMap) {
                if (!usingCacheMap.containsKey(cdnCacheData.gameId)) {
                    usingCacheMap[cdnCacheData.gameId] = cdnCacheData.rootPath
                }
                Logger.d("CDN_ACC", "updateUsingCache, using = true, usingCacheMap = $usingCacheMap")
            }
            synchronized(cachedRecords) {
                cachedRecords.remove(cdnCacheData)
                cachedRecords.add(0, cdnCacheData)
            }
            scope.launch(cacheDispatcher) {
                CdnCacheRepository.updateCache(AppContextHolder.context, cdnCacheData)
            }
        } else {
            synchronized(usingCacheMap) {
                usingCacheMap.remove(cdnCacheData.gameId)
                Logger.d("CDN_ACC", "updateUsingCache, using = false, usingCacheMap = $usingCacheMap")
            }
            val trashPath = synchronized(trashCacheMap) {
                trashCacheMap.remove(cdnCacheData.gameId)
            }
            if (!trashPath.isNullOrEmpty()) {
                Logger.d("CDN_ACC", "updateUsingCache, trashFilePath = $trashPath, delete now")
                scope.launch(cacheDispatcher) {
                    FileUtil.deletePath(trashPath)
                }
            }

        }

    }

    private val recordComparator: Comparator<CdnCacheData> = RecordComparator()

    // Most recently accessed first, then most recently downloaded
    private class RecordComparator : Comparator<CdnCacheData> {
        // Negative puts o1 first. For example, accessedTs 5 against 3 puts o1 first; equal
        // accessedTs with downloadTs 10 against 20 puts o2 first.
        override fun compare(o1: CdnCacheData, o2: CdnCacheData): Int {
            return if (o1.accessedTs == o2.accessedTs) {
                o2.downloadTs.compareTo(o1.downloadTs)
            } else {
                o2.accessedTs.compareTo(o1.accessedTs)
            }
        }
    }
}

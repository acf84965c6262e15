/*
 * Gets the offline games ready on disk and publishes them through the LiveData. prepareOfflineGame
 * resolves `<app cache>/games/`. If that folder already holds files, it only parses. Otherwise
 * each asset under "games" is copied in, unzipped into its own folder and deleted, and parsing
 * waits for all copies. parseConfig reads the JSON list in Config/config and turns icon and title
 * into absolute paths. It posts the list and then cancels the scope, so later calls start nothing.
 */
package com.fenririx.play.offline

import android.text.TextUtils
import app.miui.AppContextHolder
import com.google.gson.Gson
import fileio.StreamUtils as IoUtils
import com.fenririx.Logger
import com.games.ZipExtractor
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.livedata.UnPeekLiveData
import app.util3.FileUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

class OfflineGameInitDelegate(private val offlineGameList: UnPeekLiveData<List<GameItem>>) {

    /**
     * Becomes true once cacheDir has been resolved, which lets later checks skip the lock.
     */
    private val initDone = AtomicBoolean(false)
    private val gamesSubDir = "/games/"
    private var cacheDir = ""
    private val tag = "OfflineGame"

    /**
     * The three-thread pool comes after Dispatchers.IO, so it replaces it. At most three archives
     * are handled at once. SupervisorJob keeps one failed top-level launch from cancelling the
     * scope.
     */
    private val scope =
        CoroutineScope(Dispatchers.IO + SupervisorJob() + newFixedThreadPoolContext(3, "offline game"))

    /**
     * Resolves cacheDir on the first call. It returns true when there is no usable path: if the
     * cache path is empty, cacheDir becomes just "/games/" and counts as disabled.
     */
    private fun isDiskCacheDisabled(): Boolean {
        if (initDone.get())
            return TextUtils.isEmpty(cacheDir) || TextUtils.equals(cacheDir, gamesSubDir)
        synchronized(cacheDir) {
            if (!initDone.get() && TextUtils.isEmpty(cacheDir))
                cacheDir = "${getCacheDirPath()}$gamesSubDir"
            return (TextUtils.isEmpty(cacheDir) || TextUtils.equals(cacheDir, gamesSubDir)).also {
                initDone.set(true)
            }
        }
    }

    private fun getCacheDirPath(): String = AppContextHolder.getAppContext().cacheDir.path ?: ""

    private fun parseConfig() {
        // cacheDir ends with "/", so this is the Config/config file inside the games folder.
        val configFile = File("$cacheDir/Config/config")
        if (configFile.exists()) {
            var fis: FileInputStream? = null
            var reader: BufferedReader? = null
            val buffer = StringBuilder()

            try {
                fis = FileInputStream(configFile)
                reader = BufferedReader(InputStreamReader(fis))
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    buffer.append(line)
                }
            } catch (e: Exception) {
                // do nothing
            } finally {
                IoUtils.closeQuietly(reader)
                IoUtils.closeQuietly(fis)
            }

            val data = buffer.toString()
            val parseGson = {
                try {
                    // Empty text makes fromJson return null, so the .docs access throws and is
                    // caught here too. A null docs list also means nothing is posted.
                    Gson().fromJson(data, GameItemList::class.java).docs
                } catch (e: Exception) {
                    Logger.log(tag, "parseData gameList parse fail, $e")
                    null
                }
            }
            val gameList = parseGson()

            if (gameList != null) {
                gameList.forEach { item ->
                    item.icon = "$cacheDir${item.icon}"
                    item.gameType = "offline"
                    item.originUrl = "$cacheDir${item.title}"
                }
                Logger.log(tag, "parseData success, gameSize = ${gameList.size}")
                // postValue is used because this runs on a pool thread, not the main thread.
                offlineGameList.postValue(gameList)
            }
        } else {
            Logger.log(tag, "parseData fail, config not exist")
        }

        try {
            // This runs even when the config is missing or fails to parse, so every run ends the
            // delegate's work.
            scope.cancel()
        } catch (e: Exception) {
            // do nothing
        }
    }

    fun prepareOfflineGame() {
        scope.launch {
            if (isDiskCacheDisabled()) {
                Logger.log(tag, "prepareOfflineGame diskCacheDirDisable")
                return@launch
            }

            val dir = File(cacheDir)
            // Any entry in the folder counts as a finished earlier extraction, and the copy step
            // is skipped.
            if (dir.exists() && dir.isDirectory && !dir.listFiles().isNullOrEmpty()) {
                parseConfig()
                return@launch
            }

            // Copy each bundled archive from assets and unzip it into the cache directory
            Logger.log(tag, "prepareOfflineGame, copy start")
            val jobList = mutableListOf<Job>()
            // If list returns null, no jobs start, and parseConfig then logs that the config is
            // missing.
            AppContextHolder.getAppContext().assets.list("games")?.forEach { fileName ->
                jobList.add(launch {
                    // The archive is copied straight into cacheDir. It is extracted into a folder
                    // named by the text before the first dot, so "Snake.zip" goes to
                    // "<cacheDir>Snake/".
                    val destFile = "${this@OfflineGameInitDelegate.cacheDir}$fileName"
                    FileUtil.copyAssetToFile(
                        AppContextHolder.getAppContext(),
                        "games/$fileName",
                        File(destFile)
                    )
                    // Only unzip errors are caught here. The archive is deleted whether or not
                    // extraction worked.
                    try {
                        ZipExtractor.unzip(
                            destFile,
                            "${this@OfflineGameInitDelegate.cacheDir}${fileName.substringBefore(".")}/"
                        )
                    } catch (e: Exception) {
                        Logger.log(tag, "prepareOfflineGame fail, $e")
                    }
                    FileUtil.deletePath(destFile)
                })
            }
            // Waiting on every child means parseConfig sees all the extracted folders.
            jobList.forEach {
                it.join()
            }
            parseConfig()
        }
    }
}

/*
 * Records the timing of one game session and reports it as a "game_duration" Firebase event.
 * Callers set the public timestamp and duration fields. updateGameReportInfo snapshots them into a
 * GameReportInfo and saves it through GamePlayRecordStore, inserting it the first time and
 * updating it afterwards, so a session that never reaches reportGameRecord can still be reported.
 * checkLocalRecord reports and deletes every stored record. reportGameRecord reports the current
 * game, resets the timers and deletes the stored snapshot. All store work runs on the one-thread
 * recordMutex context inside a lazily built IO scope that cancelJob throws away.
 */
package com.fenririx.play.game.tracker

import android.text.TextUtils
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.home.GameItem
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import org.json.JSONObject

object GameRecordReporter {
    private var scope: CoroutineScope? = null

    var totalStartMillis:Long = 0
    var loadingDuration:Long = 0
    var detailLoadingDuration:Long = 0
    var pausedDuration:Long = 0
    var gameEndMillis:Long = 0
    var waitStartMillis:Long = 0
    private var reportInfo: GameReportInfo? = null
    /**
     * Starts as true so the first checkLocalRecord after startup flushes records left in the
     * store. Each update sets it to true and each report sets it to false.
     */
    private val reportPending = AtomicBoolean(true)
    // single thread so that record reads and writes run one after another
    private val recordMutex = newFixedThreadPoolContext(1, "recordReporter")

    fun updateGameReportInfo(gameItem: GameItem) {
        if (reportInfo == null) {
            reportInfo = buildReportInfo(gameItem)
            // The coroutine reads reportInfo when it runs, not when it is launched. Because the
            // context runs one task at a time, this insert finishes before any later update or
            // delete.
            getScope()?.launch(recordMutex) {
                reportInfo?.let {
                    GamePlayRecordStore.insertGameRecord(it)
                }
            }
        } else {
            // Changes the cached object in place and then saves it. gameWaitingDuration is a val,
            // so it keeps the value it had at insert.
            reportInfo?.let {
                it.detailLoadingDuration = detailLoadingDuration
                it.loadingDuration = loadingDuration
                it.gameDuration = gameDuration()
                it.waitingDuration = waitingDuration()
                it.totalDuration = System.currentTimeMillis() - totalStartMillis
                getScope()?.launch(recordMutex) {
                    GamePlayRecordStore.updateGameRecord(it)
                }
            }
        }
        reportPending.set(true)
    }

    fun checkLocalRecord() {
        // compareAndSet lets only one caller start a flush for each pending state. Later calls do
        // nothing until updateGameReportInfo sets the flag again.
        if (reportPending.compareAndSet(true, false)) {
            Logger.log("GameLoadTracker", "checkLocalRecord when play game")
            getScope()?.launch(recordMutex) {
                val localGames = GamePlayRecordStore.getAllGameRecords()
                if (localGames != null) {
                    Logger.log("GameLoadTracker", "find local game record, start report")
                    localGames.forEach {
                        reportGameDuration(it)
                    }
                    // Runs only after every stored record has been reported, and removes them all
                    // in one step.
                    GamePlayRecordStore.deleteAllRecords()
                }
            }
        }
    }

    /**
     * Reports a snapshot freshly built from gameItem, not the cached reportInfo. It returns the
     * gameDuration from the cached snapshot, or 0 when nothing was cached.
     */
    fun reportGameRecord(gameItem: GameItem?, reload: Boolean): Long{
        gameItem?.let {
            val info = buildReportInfo(it)
            reportGameDuration(info)
        }

        //置零
        totalStartMillis = 0
        loadingDuration = 0
        detailLoadingDuration = 0
        pausedDuration = 0
        gameEndMillis = 0
        waitStartMillis = 0
        reportPending.set(false)

        reportInfo?.let {
            // Read before launching, because the coroutine clears reportInfo.
            val duration = it.gameDuration
            getScope()?.launch(recordMutex) {
                Logger.log("GameLoadTracker", "game record reported, delete local data")
                if (reportInfo != null) {
                    GamePlayRecordStore.deleteGameRecord(reportInfo!!)
                }
                reportInfo = null
                // Cancels the scope this coroutine runs in, once the delete is done. When reload
                // is true the scope is kept for the next session.
                if (!reload) {
                    cancelJob()
                }
            }
            return duration
        } ?: kotlin.run {
            if (!reload) {
                cancelJob()
            }
            return 0
        }
    }

    private fun buildReportInfo(gameItem: GameItem): GameReportInfo {
        return GameReportInfo(
            docid = gameItem.docid,
            source = gameItem.source,
            gameType = gameItem.gameType,
            itemCard = gameItem.card ?: "",
            module = gameItem.module.toString(),
            position = gameItem.position,
            loadingDuration = loadingDuration,
            detailLoadingDuration = detailLoadingDuration,
            gameDuration = gameDuration(),
            waitingDuration = waitingDuration(),
            requestDuration = 0,
            gameWaitingDuration = gameWaitingDuration(),
            totalDuration = System.currentTimeMillis() - totalStartMillis,
            enableAcc = gameItem.enableAcc,
            enableBoost = gameItem.enableBoost,
            firstClick = gameItem.firstClick,
        )
    }

    // durations under one second are reported as 0
    private fun gameDuration(): Long {
        if (gameEndMillis == 0L) return 0
        // Measures time since gameEndMillis minus pauses. For example, gameEndMillis 10,000, now
        // 25,000 and pausedDuration 3,000 give 12,000.
        val duration = System.currentTimeMillis() - gameEndMillis - pausedDuration
        if (duration < 1000L) return 0
        return duration
    }

    private fun gameWaitingDuration(): Long {
        // Returns 0 when the wait never started. While gameEndMillis is still 0, the wait is
        // measured up to now.
        if (waitStartMillis == 0L) return 0
        if (gameEndMillis == 0L) {
            return System.currentTimeMillis() - waitStartMillis
        }
        return gameEndMillis - waitStartMillis
    }

    private fun waitingDuration(): Long {
        // For example, totalStartMillis 2,000 and gameEndMillis 9,500 give 7,500. Before
        // gameEndMillis is set, it is measured up to the current time.
        return if (gameEndMillis == 0L) {
            System.currentTimeMillis() - totalStartMillis
        } else {
            gameEndMillis - totalStartMillis
        }
    }

    private fun reportGameDuration(reportInfo: GameReportInfo) {
        val params = mutableMapOf<String, String>()
        // Milliseconds become seconds with two decimals, so 1234 gives "1.23". The fixed locale
        // stops the device locale from changing the decimal separator.
        params["detail_loading_duration"] =
            String.format(Locale.CHINA, "%.2f", reportInfo.detailLoadingDuration / 1000f)
        params["loading_duration"] =
            String.format(Locale.CHINA, "%.2f", reportInfo.loadingDuration / 1000f)
        params["game_duration"] =
            String.format(Locale.CHINA, "%.2f", reportInfo.gameDuration / 1000f)
        params["game_waiting_duration"] =
            String.format(Locale.CHINA, "%.2f", reportInfo.gameWaitingDuration / 1000f)
        params["waiting_duration"] =
            String.format(Locale.CHINA, "%.2f", reportInfo.waitingDuration / 1000f)
        params["total_duration"] = String.format(Locale.CHINA, "%.2f", reportInfo.totalDuration / 1000f)
        params["game_id"] = reportInfo.docid ?: ""
        params["game_type"] = reportInfo.gameType ?: ""
        params["type"] = reportInfo.gameType ?: ""
        params["module"] = reportInfo.module ?: ""
        params["position"] = reportInfo.position.toString()
        params["source"] = reportInfo.source ?: ""
        params["card"] = reportInfo.itemCard ?: ""
        // If building the JSON fails, only acc_str is dropped and the rest is still reported.
        try {
            val acc = JSONObject()
            acc.put("enable_acc", if (reportInfo.enableAcc) "1" else "0")
            acc.put("enable_boost", if (reportInfo.enableBoost) "1" else "0")
            acc.put("first_click", if (reportInfo.firstClick) "1" else "0")
            val json = acc.toString()
            if (!TextUtils.isEmpty(json)) {
                params["acc_str"] = json
            }
        } catch (ignore: Exception) {
        }
        Logger.log("GameLoadTracker", "reportGameDuration : $params")
        FirebaseReportHelper.reportWithParams("game_duration", params)
    }

    private fun getScope(): CoroutineScope? {
        // Rebuilt on the next use after cancelJob has cleared it.
        if (scope == null) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }
        return scope
    }

    private fun cancelJob() {
        scope?.cancel()
        scope = null
        Logger.log("GameLoadTracker", "cancelJob")
    }
}

/*
 * Persists continue-play state through PrefHelper and PreDataHelper: the last show time, the
 * running close count, the end of the fatigue window, and the last game as Gson JSON.
 * recordDismiss and resetFatigue maintain the close count and fatigue window that
 * EligibilityChecker reads, and that it also clears once the window expires. Each of the three var
 * properties reads and writes storage directly, with no copy cached in this object.
 */
package app.continueplay

import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.continueplay.ContinuePlayConfig
import com.fenririx.play.continueplay.ContinuePlayRecord
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.helper.PrefHelper

object ContinuePlayStore {
    private val gson = Gson()

    var lastShowTime: Long
        get() = PrefHelper.continuePlayLastShowTimestamp
        set(value) { PrefHelper.continuePlayLastShowTimestamp = value }

    /**
     * The setter clamps negatives to 0, as fatigueUntil's does.
     */
    var closeCount: Int
        get() = PrefHelper.continuePlayCloseCount
        set(value) { PrefHelper.continuePlayCloseCount = value.coerceAtLeast(0) }

    var fatigueUntil: Long
        get() = PrefHelper.continuePlayFatigueUntilTimestamp
        set(value) { PrefHelper.continuePlayFatigueUntilTimestamp = value.coerceAtLeast(0L) }

    fun loadLastValidGame(): ContinuePlayRecord? {
        val json = PreDataHelper.continuePlayLastValidGame
        // An empty string is how persistLastGame stores a null record, so both mean no game.
        if (json == null || json.isEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, ContinuePlayRecord::class.java)
        } catch (e: Exception) {
            Logger.e("ContinuePlayStore", "parse last valid game failed: ${e.message}")
            null
        }
    }

    fun saveLatestGame(record: ContinuePlayRecord) {
        persistLastGame(record)
        val name = record.gameName
        val id = record.gameId
        val readback = loadLastValidGame()
        val readbackName = readback?.gameName
        Logger.i("ContinuePlayStore", "saveLatestGame: saved $name (id=$id), verify readback=$readbackName")
    }

    fun recordDismiss(config: ContinuePlayConfig, now: Long = System.currentTimeMillis()) {
        val previousCount = closeCount
        // Example: with fatigueCloseCountMin1 at 3, a close moving the count from 2 to 3 sets
        // fatigueUntil to now plus fatigueDaysMillis; the move from 3 to 4 leaves the window
        // unchanged.
        val newCount = previousCount + 1
        closeCount = newCount
        // Fatigue starts only when this close crosses the threshold
        if (newCount >= config.fatigueCloseCountMin1 && previousCount < config.fatigueCloseCountMin1) {
            fatigueUntil = now + config.fatigueDaysMillis
            Logger.i("ContinuePlayStore", "recordClose: fatigue triggered — closeCount=$newCount, threshold=${config.fatigueCloseCountMin1}, fatigueUntil=$fatigueUntil")
        } else {
            val threshold = config.fatigueCloseCountMin1
            val fatigued = fatigueUntil > now
            Logger.i("ContinuePlayStore", "recordClose: closeCount=$newCount, threshold=$threshold, alreadyInFatigue=$fatigued")
        }
    }

    fun resetFatigue() {
        closeCount = 0
        fatigueUntil = 0L
    }

    fun persistLastGame(record: ContinuePlayRecord?) {
        val json: String
        json = if (record != null) gson.toJson(record) else ""
        PreDataHelper.continuePlayLastValidGame = json
    }
}

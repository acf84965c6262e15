/*
 * Decides whether the continue-play bar may show now, returning the stored record and remote
 * config when every check passes and Blocked otherwise. Checks run in a fixed order: config
 * present and enabled, a stored record valid at now, StateFlags neither stopped nor paused,
 * StateFlags not destroyed, no active fatigue window, and enough time since the last show. The
 * last three report a blocked display with a reason, so the first failing check decides the
 * reported reason. evaluate also has one side effect: an expired fatigue window resets the close
 * count and window in ContinuePlayStore.
 */
package app.continueplay

import com.fenririx.Logger
import com.fenririx.play.continueplay.ContinuePlayConfig
import com.fenririx.play.continueplay.ContinuePlayRecord
import com.fenririx.play.firebase.RemoteConfig

object EligibilityChecker {
    sealed class Eligibility {
        /**
         * Carries the exact record and config that were checked, so show uses the same config that
         * passed evaluation.
         */
        data class Eligible(val record: ContinuePlayRecord, val config: ContinuePlayConfig) : Eligibility()
        object Blocked : Eligibility()
    }

    fun evaluate(now: Long = System.currentTimeMillis()): Eligibility {
        val config = RemoteConfig.getContinuePlayConfig()
        if (config == null || !config.isEnabled()) {
            Logger.i("ContinuePlay", "evaluate BLOCKED: config null=${config == null}, isEnabled=${config?.isEnabled()}")
            return Eligibility.Blocked
        }
        Logger.i("ContinuePlay", "evaluate config OK: enable=${config.enable}, interval=${config.intervalHours}h, fatigue_count=${config.fatigueCloseCount}, fatigue_days=${config.fatigueDays}, display=${config.displaySeconds}s")
        val record = ContinuePlayStore.loadLastValidGame()
        if (record == null) {
            Logger.i("ContinuePlay", "evaluate BLOCKED: record is null (no lastValidGame in storage)")
            return Eligibility.Blocked
        }
        if (!record.isValidAt(now)) {
            val age = now - record.exitTimestamp
            Logger.i("ContinuePlay", "evaluate BLOCKED: record invalid — duration=${record.duration}, exit_ts=${record.exitTimestamp}, age_hours=${age / 3600000}, hasRoute=${record.hasRoute()}, route_type=${record.route_type}, url=${record.url}")
            return Eligibility.Blocked
        }
        Logger.i("ContinuePlay", "evaluate record OK: game=${record.gameName}, id=${record.gameId}, duration=${record.duration}")
        if (StateFlags.INSTANCE.isStopped || StateFlags.INSTANCE.isPaused) {
            Logger.i("ContinuePlay", "evaluate BLOCKED: session — shown=${StateFlags.INSTANCE.isStopped}, played=${StateFlags.INSTANCE.isPaused}")
            return Eligibility.Blocked
        }
        if (StateFlags.INSTANCE.isDestroyed) {
            Logger.i("ContinuePlay", "evaluate BLOCKED: shortcutPopupThisSession=true")
            ContinuePlayReporter.reportDisplayBlocked(record, "priority_blocked", now)
            return Eligibility.Blocked
        }
        val fatigueUntil = ContinuePlayStore.fatigueUntil
        // Example: fatigueUntil 5,400,000 ms ahead logs remain=1h, since the division truncates.
        if (fatigueUntil > now) {
            val remainHours = (fatigueUntil - now) / 3600000
            Logger.i("ContinuePlay", "evaluate BLOCKED: fatigue — remain=${remainHours}h, fatigueUntil=$fatigueUntil, closeCount=${ContinuePlayStore.closeCount}")
            ContinuePlayReporter.reportDisplayBlocked(record, "fatigue", now)
            return Eligibility.Blocked
        }
        // A nonzero fatigueUntil not after now means the window has ended, so the close count
        // starts over.
        if (fatigueUntil > 0L) {
            Logger.i("ContinuePlay", "evaluate: fatigue expired, resetting closeCount from ${ContinuePlayStore.closeCount}")
            ContinuePlayStore.closeCount = 0
            ContinuePlayStore.fatigueUntil = 0L
        }
        val lastShow = ContinuePlayStore.lastShowTime
        // lastShow 0 means no show was ever recorded, which passes; otherwise the gap must reach
        // intervalMillis, so 30 minutes elapsed against a 1-hour interval blocks.
        if (lastShow > 0 && now - lastShow < config.intervalMillis) {
            val elapsedMin = (now - lastShow) / 60000
            val requiredHour = config.intervalHours
            Logger.i("ContinuePlay", "evaluate BLOCKED: interval — lastShow=$lastShow, elapsed=${elapsedMin}min, required=${requiredHour}h")
            ContinuePlayReporter.reportDisplayBlocked(record, "frequency", now)
            return Eligibility.Blocked
        }
        Logger.i("ContinuePlay", "evaluate ELIGIBLE: game=${record.gameName}, all checks passed")
        return Eligibility.Eligible(record, config)
    }
}

/*
 * Sends continue-play popup analytics to Firebase under the single event name "popup", telling
 * show, click and close apart by event_type. Every event starts from buildParams, which adds the
 * popup type, the game id and the whole seconds since the game was exited; blocked displays carry
 * error_msg and no event_type.
 */
package app.continueplay

import com.fenririx.play.continueplay.ContinuePlayRecord
import com.fenririx.play.firebase.FirebaseReportHelper
import kotlin.math.max

object ContinuePlayReporter {
    fun reportShow(record: ContinuePlayRecord, now: Long) {
        val params = buildParams(record, now)
        params["event_type"] = "show"
        params["rank"] = "1"
        FirebaseReportHelper.reportWithParams("popup", params)
    }

    fun reportClick(record: ContinuePlayRecord, now: Long = System.currentTimeMillis()) {
        val params = buildParams(record, now)
        params["event_type"] = "click"
        FirebaseReportHelper.reportWithParams("popup", params)
    }

    fun reportDismiss(record: ContinuePlayRecord, closeType: String, now: Long = System.currentTimeMillis()) {
        val params = buildParams(record, now)
        params["event_type"] = "close"
        params["close_type"] = closeType
        FirebaseReportHelper.reportWithParams("popup", params)
    }

    fun reportDisplayBlocked(record: ContinuePlayRecord, errorMsg: String, now: Long) {
        val params = buildParams(record, now)
        params["error_msg"] = errorMsg
        FirebaseReportHelper.reportWithParams("popup", params)
    }

    private fun buildParams(record: ContinuePlayRecord, now: Long): MutableMap<String, String?> {
        val params = mutableMapOf<String, String?>(
            "popup_type" to "continue_play",
            "game_id" to record.gameId
        )
        // Example: now 90,500 ms after exitTimestamp gives "90"; an exit time later than now gives
        // "0".
        val timeSinceLastPlay = max(0L, (now - record.exitTimestamp) / 1000L)
        params["time_since_last_play"] = timeSinceLastPlay.toString()
        return params
    }

}

/*
 * Sends interaction events through the report helper, each carrying the session's four fields
 * merged with the event's own parameters. bindSession replaces the whole session and clearSession
 * empties it, so events reported before binding or after clearing carry only their own parameters.
 * Null session values stay in the map as entries rather than being dropped.
 */
package analytics

import com.fenririx.play.firebase.FirebaseReportHelper

/**
 * Events of the game page's interaction system, each with the game session bound at its start
 * (opponent type, match source, game and group).
 */
object GameAnalytics {
    private var session: Map<String, String?> = emptyMap()

    fun bindSession(opponentType: String?, matchId: String?, gameId: String?, groupId: String?) {
        session = mapOf("opponent_type" to opponentType, "match_from" to matchId, "game_id" to gameId, "group_id" to groupId)
    }

    fun clearSession() {
        session = emptyMap()
    }

    fun reportButton(action: String) = report("interaction_button", "action" to action)

    fun reportPanel(action: String) = report("interaction_panel", "action" to action)

    fun reportPanelClose(action: String, reason: String, stayMs: Long) =
        report("interaction_panel", "action" to action, "reason" to reason, "duration" to stayMs)

    fun reportSend(result: String, type: String, contentId: String, reason: String?) =
        report("interaction_send", "result" to result, "content_type" to type, "content_id" to contentId, "reason" to reason)

    fun trackEvent(action: String, sender: String, type: String, contentId: String, reason: String? = null) =
        report("interaction_show", "action" to action, "sender" to sender, "content_type" to type, "content_id" to contentId, "reason" to reason)

    private fun report(event: String, vararg params: Pair<String, Any?>) {
        // Map plus pairs puts the event's parameters after the session, so a parameter with the
        // same key as a session field would replace it.
        FirebaseReportHelper.reportWithParams(event, session + params)
    }
}

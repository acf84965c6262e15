/*
 * Builds a string map describing a multiplayer match event from the fragment's view models and
 * sends it to Firebase as multiplayer_game_match.
 */
package com.fenririx.play.game.multiPlayer

import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.interactive.MultiPlayerFragment

fun MultiGameDetailFragment.reportMatchEventBlock(eventType: String, reportDuration: Boolean) {
    val params = mutableMapOf<String, String?>()
    params["event_type"] = eventType
    // opponent_type and extra are added only when non-null, while game_id, group_id and source
    // fall back to "".
    multiGameDetailViewModel.opponentType?.let { params["opponent_type"] = it }
    // first_play is "" when there is no game id.
    params["first_play"] = gameDetailViewModel.gameId?.let {
        multiGameDetailViewModel.isFirstClick(it).toString()
    } ?: ""
    // error_msg is included only for failure events.
    if (eventType == MatchState.FAIL.type) {
        params["error_msg"] = multiGameDetailViewModel.errorMsg
    }
    params["game_id"] = gameDetailViewModel.gameId ?: ""
    params["group_id"] = multiGameDetailViewModel.groupId ?: ""
    params["source"] = shareViewModel.playingGame?.source ?: ""
    // duration is added only when requested, and match_duration only when the event is also
    // "game_start".
    if (reportDuration) {
        params["duration"] = (multiGameDetailViewModel.getDuration(eventType)).toString()
        if (eventType == "game_start") {
            params["match_duration"] = multiGameDetailViewModel.matchDuration.toString()
        }
    }
    params["enable_acc"] = if (gameDetailViewModel.isGameAccelerated) "1" else "0"
    params["come_from"] = MultiPlayerFragment.pendingComeFrom
    params["event_from"] = multiGameDetailViewModel.gameSocialService.getEventFrom()
    multiGameDetailViewModel.gameSocialService.getExtra()?.let {
        params["extra"] = it
    }
    FirebaseReportHelper.reportWithParams("multiplayer_game_match", params)
}

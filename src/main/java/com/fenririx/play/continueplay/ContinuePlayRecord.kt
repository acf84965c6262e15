package com.fenririx.play.continueplay

import com.fenririx.play.home.GameItem

/** The last game played, kept as JSON by ContinuePlayStore for the continue-play bar. */
data class ContinuePlayRecord(
    val gameId: String?,
    val gameName: String?,
    val icon: String?,
    val url: String?,
    val roomId: String?,
    val route_type: String,
    val duration: Long,
    val exitTimestamp: Long = System.currentTimeMillis()
) {
    /** Only H5 games with a URL can be reopened by a link. */
    fun hasRoute() = route_type == "h5" && !url.isNullOrEmpty()

    fun isValidAt(now: Long) = duration > 0 && exitTimestamp <= now && hasRoute()

    companion object {
        /** Null for a game without an id. */
        fun fromGameItem(game: GameItem, duration: Long): ContinuePlayRecord? {
            val id = game.gameId ?: return null
            return ContinuePlayRecord(
                id, game.title, game.icon, game.url ?: game.originUrl, game.roomId,
                if (game.instantInfo != null) "instant" else "h5", duration
            )
        }
    }
}

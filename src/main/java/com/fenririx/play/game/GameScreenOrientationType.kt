/*
 * Maps a stored index to an orientation: 0 gives PORTRAIT, 1 gives LANDSCAPE, and any other value
 * falls back to PORTRAIT.
 */
package com.fenririx.play.game

enum class GameScreenOrientationType {
    PORTRAIT, LANDSCAPE;

    companion object {
        fun fromIndex(index: Int): GameScreenOrientationType {
            return when (index) {
                0 -> PORTRAIT
                1 -> LANDSCAPE
                else ->PORTRAIT
            }
        }
    }
}

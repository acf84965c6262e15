/*
 * Holds the options launchGame reads: whether to use originUrl instead of url, an invite user, and
 * the free-game flag. The private constructor allows instances only through Builder, which
 * defaults to false, null and false.
 */
package com.fenririx.play.game

import com.fenririx.nimlib.IMUserInfo

data class OpenGameConfig private constructor(
    val skipDetailPage: Boolean,
    val user: IMUserInfo?,
    val freeGame: Boolean
) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var skipDetailPage = false
        private var user: IMUserInfo? = null
        private var freeGame = false

        fun setSkipDetailPage(skipDetailPage: Boolean) = apply { this.skipDetailPage = skipDetailPage }
        fun setUser(user: IMUserInfo) = apply { this.user = user }
        fun setFreeGame(freeGame: Boolean) = apply { this.freeGame = freeGame }

        fun build() = OpenGameConfig(skipDetailPage, user, freeGame)
    }
}

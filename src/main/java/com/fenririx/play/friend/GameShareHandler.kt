/*
 * Launches whichever game is selected with a config naming the stored user, so one handler serves
 * every game chosen for that user.
 */
package com.fenririx.play.friend

import android.content.Context
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.ShareViewModel
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.OpenGameConfig
import com.fenririx.play.home.GameItem

/**
 * A game handler that opens the clicked game together with the given user.
 */
internal class GameShareHandler(
    private val context: Context,
    private val shareViewModel: ShareViewModel,
    private val info: IMUserInfo
) : (GameItem) -> Unit {
    fun shareGame(gameItem: GameItem) {
        // Builds a new config for each launch, with only the user set on the builder.
        GameLauncher.launchGame(
            context = context,
            item = gameItem,
            shareViewModel = shareViewModel,
            config = OpenGameConfig.newBuilder()
                .setUser(info)
                .build()
        )
    }

    override fun invoke(value: GameItem) {
        shareGame(value)
    }
}

/*
 * Stacks one circular icon per game in a FrameLayout, each shifted one 6 dp step further down and
 * right than the one in front of it. setGames clears and rebuilds the stack on every call and adds
 * the last game first, so the first game is drawn on top.
 */
package com.fenririx.play.pin

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.image.ImageLoader
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R

/**
 * The main screen's pinned-games button: the icons of the first pinned games, fanned out, the
 * first one in front.
 */
class PinFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setGames(games: List<GameItem>) {
        removeAllViews()
        val step = DeviceInfo.dpToPx(6f, context)
        games.asReversed().forEachIndexed { i, game ->
            val icon = ImageView(context)
            // Example with three games and a step of s: the last game, added first, gets top and
            // left margins of 2s and right and bottom margins of 0. The first game gets 0 and 2s,
            // so every icon has the same size.
            val offset = (games.size - 1 - i) * step
            addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                setMargins(offset, offset, (games.size - 1) * step - offset, (games.size - 1) * step - offset)
            })
            ImageLoader.loadCircle(game.iconUrl, icon, R.drawable.game_icon_placeholder)
        }
    }
}

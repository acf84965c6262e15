package com.fenririx.play.friend

import com.fenririx.play.home.GameItem

/**
 * A click handler for a game item that passes the item to [handler].
 */
internal class GameClickAction(
    private val handler: (GameItem) -> Unit,
    private val item: GameItem
) : () -> Unit {
    /**
     * Always passes the item captured at construction, never one chosen at click time.
     */
    fun onClick() {
        handler.invoke(item)
    }

    override fun invoke() {
        onClick()
    }
}

/*
 * Renders the game at a given index as a MultiGameCard whose click passes that game to onClick.
 */
package com.fenririx.play.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenririx.play.home.GameItem

@Suppress("UNCHECKED_CAST")
class MultiGameItem(
    private val items: List<*>,
    private val onClick: (GameItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val item = items[index] as GameItem
            // Keyed on both onClick and item so the remembered action never forwards a stale game
            // or callback.
            val onClickAction = remember(onClick, item) { GameClickAction(onClick, item) }
            MultiGameCard(
                gameItem = item,
                onClick = onClickAction
            )
        }
    }
}
